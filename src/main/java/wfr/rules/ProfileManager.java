/*
 * Keeps a registry of profiler instances, keyed by system code and then by session ID, that record
 * timed entries for rule flows and for the loops, decisions, returns and expressions inside them,
 * and render those entries as XML. getProfileManager creates instances on demand. When a session's
 * own instance is inactive but the shared global-session instance is active, it returns the global
 * one instead. Rule execution calls paired mark*Start/mark*End methods: a start appends an entry
 * with a fresh id and stores it on the rule's ProfileFlow, so the matching end can stamp its end
 * time. setActive turns recording on and off, turning it off clears the list, and toXML and
 * snapshot page through the entries.
 */
package wfr.rules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Settings;

public class ProfileManager
{
	
	/**
	 * SimpleDateFormat is not thread-safe; its only use here is inside the static synchronized
	 * getActiveSessions, so the class lock serializes those calls.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(a.a(""));
	
	private WFRSystem system;

    /**
     * Session ID of the instance shared by a system's sessions; addProfileManager marks it global
     * and puts it in development mode.
     */
    public static final String GLOBAL_SESSION_ID = "00000000000000000000000000000000";

    private static final String MAKER_USER_AGENT = "";
    
    /**
     * Set only by addProfileManager for GLOBAL_SESSION_ID; while true, the host, user agent, user
     * name and date setters do nothing.
     */
    private boolean global;
    /**
     * Changed only by setActive, and only while developmentMode is true.
     */
    private boolean active;
    /**
     * While true, every mark* method records nothing; setPaused changes it only while active.
     */
    private boolean paused;
    private String host;
    private String userAgent;
    private String userName;
    private Date date;
    private boolean developmentMode;
    /**
     * startTime and endTime hold System.nanoTime readings rather than wall-clock time; an endTime
     * of 0 means the run is still open.
     */
    private long startTime;
    private long endTime;
    /**
     * Last id handed out; only getNextId changes it, so ids in one instance are unique and
     * increasing.
     */
    private long idRegister;
    /**
     * The list is synchronized itself, and the methods that read or append to it also hold this
     * instance's lock.
     */
    private List<ProfileData> profileData = Collections.synchronizedList(new ArrayList<ProfileData>(1000));
    private String sessionID;
    
    /**
     * The outer key is WFRSystem.getCode() and the inner key is the session ID; both are plain
     * HashMaps, reached here through static synchronized methods.
     */
    private static final Map<String, Map<String, ProfileManager>> profileManagers = new HashMap<String, Map<String, ProfileManager>>();
    
    /*
     * Retorna todas as sessoes
     */
    public static synchronized String getActiveSessions(WFRSystem system)
    {
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(a.a("") + Settings.CHARSET + a.a(""));
    	sb.append(a.a(""));
    	
    	// Fetching the global instance first creates it if absent, so the global section below
    	// always has an instance to read.
    	ProfileManager globalPM = getGlobalProfileManager(system);
    	Collection<ProfileManager> col = getManagers(system).values(); 
    	
    	for (ProfileManager pm : col)
    	{	
    		// Instances outside development mode are left out, and so is the global entry, which
    		// gets its own section after the loop.
    		if(pm.isDevelopmentMode() && !pm.getSessionID().equals(GLOBAL_SESSION_ID))
    		{
    			sb.append(a.a(""));
            	sb.append(pm.getSessionID());
            	sb.append(a.a(""));
            	sb.append(pm.isActive());
            	sb.append(a.a(""));
            	sb.append(pm.isPaused());
            	sb.append(a.a(""));
            	
            	sb.append(Functions.formatMessage(a.a(""), pm.getHost()));
            	sb.append(Functions.formatMessage(a.a(""), Functions.stringToXMLString(pm.getUserName())));
            	sb.append(Functions.formatMessage(a.a(""), DATE_FORMAT.format(pm.getDate())));
            	sb.append(Functions.formatMessage(a.a(""), Functions.stringToXMLString(pm.getUserAgent())));
            	sb.append(a.a(""));
    		}
    	}
        // The global instance is written once, after all session entries.
        sb.append(a.a(""));
    	sb.append(globalPM.isActive());
    	sb.append(a.a(""));
    	sb.append(globalPM.isPaused());
    	sb.append(a.a(""));
    	
    	sb.append(Functions.formatMessage(a.a(""), globalPM.getHost()));
    	sb.append(Functions.formatMessage(a.a(""), globalPM.getUserName()));
    	sb.append(Functions.formatMessage(a.a(""), DATE_FORMAT.format(globalPM.getDate())));
    	sb.append(Functions.formatMessage(a.a(""), globalPM.getUserAgent()));
    	sb.append(a.a(""));
    	
    	sb.append(a.a(""));
        
    	return sb.toString();
    }

    
    /**
     * One recorded entry. id orders entries within a manager, and parentId points to the enclosing
     * flow or to the step during which a child rule started; 0 means no parent.
     */
    public abstract class ProfileData implements Comparable<ProfileData>
    {
        public long id;
        public long parentId;
        public String description = "";
        public long startTime;
        public long endTime;
        public boolean executed;

        /**
         * Compares by id alone, using comparisons rather than subtraction so the sign stays
         * correct for any pair of long values.
         */
        public int compareTo(ProfileData o)
        {
            if (id == o.id)
                return 0;

            return id > o.id ? +1 : -1;
        }
        
        /**
         * Builds one element from the subclass tag name, id, parentId, the escaped description,
         * optional extra attributes, the start and end times and the executed flag.
         */
        public String toXML()
        {
        	String extraAttributes = getExtraAttributes();
        	
        	StringBuilder sb = new StringBuilder();
        	
        	sb.append(a.a(""));
        	sb.append(getTagName());
        	sb.append(a.a(""));
        	sb.append(id);
        	sb.append(a.a(""));
        	sb.append(parentId);
        	sb.append(a.a(""));
        	
        	sb.append(a.a(""));
        	sb.append(Functions.stringToXMLString(description));
        	sb.append(a.a(""));
        	sb.append(extraAttributes != null ? extraAttributes : "");
        	sb.append(a.a(""));
        	
        	sb.append(a.a(""));
        	sb.append(startTime);
        	sb.append(a.a(""));
        	// An entry not yet closed (endTime 0) is written with the current nanoTime, so it
        	// shows the time elapsed so far. For example, an entry started at 1000 and rendered at
        	// 5000 shows an end of 5000.
        	sb.append(endTime > 0 ? endTime : System.nanoTime());
        	sb.append(a.a(""));
        	sb.append(executed);
        	sb.append(a.a(""));
        	
        	return sb.toString();
        }
        
        /**
         * Produces the same output as toXML but appends to the caller's builder; toXML(offset,
         * limit) uses it per entry. A format change must be made in both methods.
         */
        public void appendtoXML(StringBuilder sb)
        {
        	String extraAttributes = getExtraAttributes();
        	
        	sb.append(a.a(""));
        	sb.append(getTagName());
        	sb.append(a.a(""));
        	sb.append(id);
        	sb.append(a.a(""));
        	sb.append(parentId);
        	sb.append(a.a(""));
        	
        	sb.append(a.a(""));
        	sb.append(Functions.stringToXMLString(description));
        	sb.append(a.a(""));
        	sb.append(extraAttributes != null ? extraAttributes : "");
        	sb.append(a.a(""));
        	
        	sb.append(a.a(""));
        	sb.append(startTime);
        	sb.append(a.a(""));
        	sb.append(endTime > 0 ? endTime : System.nanoTime());
        	sb.append(a.a(""));
        	sb.append(executed);
        	sb.append(a.a(""));
        }
        
        public abstract String getTagName();

        /**
         * null means no extra attributes; the renderers then write an empty string.
         */
        public String getExtraAttributes()
        {
            return null;
        }
    }

    /**
     * Entry for one rule execution. Each last* field points to the most recent entry of its kind,
     * so the matching mark*End can close it.
     */
    public class ProfileFlow extends ProfileData
    {
        public long recycleCounter;
        public int RID;
        public ProfileExpression lastProfileExpression;
        public ProfileExpression lastProfileReturn;
        public ProfileExpression lastProfileLoop;
        public ProfileExpression lastProfileDecision;
        /**
         * Most recent step of any kind in this flow; markFlowStart uses its id as parentId for a
         * child rule started during that step.
         */
        public ProfileExpression lastProcess;

        public String getTagName() 
        {
            return a.a("");
        }

        @Override
        public String getExtraAttributes() 
        {
            return a.a("") + RID + a.a("") + recycleCounter + a.a("");
		}        

        public String toString()
        {
            return toXML();
        }
    }

    /**
     * Entry for a single step inside a flow. Only markExpressionStart sets type from its caller;
     * the loop, decision and return starts set it empty.
     */
    public class ProfileExpression extends ProfileData
    { 
        public String name;
        public String type;

        public String getTagName()
        {
            return a.a("");
        }
        
        public String getExtraAttributes()
        {
            return a.a("") + name + a.a("") + type + a.a("");
        }

        public String toString()
        {
            return toXML();
        }
    }

    /**
     * Deactivation, which clears the recorded data, must happen before the flag flips, because
     * setActive changes state only while developmentMode is true.
     */
    public void setDevelopmentMode(boolean developmentMode) throws Exception 
    {
    	if(this.developmentMode != developmentMode)
    	{
    		if(!developmentMode && active)
    			setActive(false);
    		
    		this.developmentMode = developmentMode;
    		
    	}
    }
    
    public String getHost()
    {
        return host;
    }

    public String getUserAgent()
    {
        return userAgent;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public String getUserName()
    {
        return userName;
    }

    public Date getDate()
    {
        return date;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Ignored on the global instance, so its blank identity set at creation stays in place.
     */
    public void setUserAgent(String userAgent)
    {
    	if (!global)
    		this.userAgent = userAgent;
    }

    public void setUserName(String userName)
    {
    	if (!global)
    		this.userName = userName;
    }

    public void setDate(Date date)
    {
    	if (!global)
    		this.date = date;
    }

    public void setHost(String host)
    {
    	if (!global)
    		this.host = host;
    }

    public boolean isActive()
    {
        return active;
    }

    public synchronized int size()
    {
        return profileData.size();
    }

    public String toString()
    {
        return toXML();
    }
    
	/**
	 * Returns this session's own instance, creating and registering it when missing. Unlike
	 * getProfileManager, it never substitutes the global instance.
	 */
	public static final synchronized ProfileManager getMyProfileManager(WFRSystem sys, String sessionID)
	{
		ProfileManager profileManager;
		
		Map<String, ProfileManager> e = getManagers(sys);		
		profileManager = e.get(sessionID);
		
		if (profileManager == null)
			profileManager = addProfileManager(sys, sessionID);
		
        return profileManager;
    }

	/**
	 * Example: session X's instance is inactive and the global one is active, so rules run in X
	 * record into the global list. X's own instance is still created and registered in that case.
	 */
	public static final synchronized ProfileManager getProfileManager(WFRSystem sys, String sessionID)
	{
		ProfileManager profileManager = getManagers(sys).get(sessionID);
		
		if (sessionID.equals(GLOBAL_SESSION_ID))
		{
			if (profileManager == null)
				profileManager = addProfileManager(sys, sessionID);
		}
		else
		{
			ProfileManager globalProfileManager = getGlobalProfileManager(sys);

			if (profileManager == null)
				profileManager = addProfileManager(sys, sessionID);

			if (!profileManager.isActive())
			{
				if (globalProfileManager.isActive())
					profileManager = globalProfileManager;
			}
		}
		
        return profileManager;
    }

	/**
	 * Not synchronized itself, but it delegates to the synchronized getProfileManager.
	 */
	public static final ProfileManager getGlobalProfileManager(WFRSystem sys)
	{
		return getProfileManager(sys, GLOBAL_SESSION_ID);
	}

	/**
	 * Creates the inner map for a system code on first use and returns the live map itself.
	 */
	private static final synchronized Map<String, ProfileManager> getManagers(WFRSystem sys) 
	{
		Map<String, ProfileManager> e = profileManagers.get(sys.getCode());
		
		if(e == null)
		{
			e = new HashMap<String, ProfileManager>();
			profileManagers.put(sys.getCode(), e);
		}
		return e;
	}

	/**
	 * Any instance already registered under this session ID is replaced. The global instance gets
	 * a blank identity, the current date and developmentMode true, so it can be activated without
	 * calling setDevelopmentMode.
	 */
	private static final synchronized ProfileManager addProfileManager(WFRSystem sys, String sessionID) 
	{
		ProfileManager profileManager;
		
		profileManager = new ProfileManager(sys);
		profileManager.setSessionID(sessionID);
		
		getManagers(sys).put(sessionID, profileManager);
		
		if (sessionID.equals(GLOBAL_SESSION_ID))
		{
			profileManager.global = true;
			profileManager.host = "";
			profileManager.userName = "";
			profileManager.userAgent = "";
			profileManager.date = new Date();
			profileManager.developmentMode = true;
		}
		
		return profileManager;
	}

    public static final synchronized void removeProfileManager(WFRSystem sys, String sessionID)
    {
        getManagers(sys).remove(sessionID);
    }

    /**
     * Access is allowed only when this thread has a current request and a specific request header
     * equals MAKER_USER_AGENT; otherwise it throws ERROR_DENIED_ACCESS, including when there is no
     * request at all.
     */
    public static void validateSecurity() throws Exception 
    {
    	HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
    	
		if (request != null)
		{
			if (!MAKER_USER_AGENT.equals(request.getHeader(a.a(""))))
				throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS);
		}
		else
			throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS);
	}

	public boolean isDevelopmentMode() 
    {
		return developmentMode;
	}

	/**
	 * Private, so instances come only from addProfileManager and are always registered under a
	 * session. userAgent stays null until setUserAgent is called.
	 */
	private ProfileManager(WFRSystem sys)
    {
		this.host = "";
		this.userName = "";
		this.date = new Date();
		this.global = false;
		this.system = sys;
    }

	public boolean isGlobal() 
	{
		return global;
	}

	public boolean isPaused() 
	{
		return paused;
	}

	/**
	 * Ignored while the instance is inactive.
	 */
	public void setPaused(boolean paused) 
	{
		if(this.active)
			this.paused = paused;
	}

	public String getSessionID() 
	{
		return sessionID;
	}

	private void setSessionID(String sessionID) 
	{
		this.sessionID = sessionID;
	}

	public WFRSystem getSystem() 
	{
		return system;
	}

	public void setSystem(WFRSystem system) 
	{
		this.system = system;
	}

	public synchronized String toXML() 
	{
		return toXML(0, profileData.size());
	}

	/**
	 * limit is an exclusive end index, not a count. A negative offset becomes 0 and limit is
	 * clamped to the list size. For example, with 10 entries, offset 4 and limit 50, limit becomes
	 * 10 and entries 4 to 9 are written, with a reported difference of 6. An offset at or past
	 * limit writes no entries.
	 */
	public synchronized String toXML(int offset, int limit)
	{
		int count = profileData.size();
		
		if (offset < 0)
			offset = 0;
		
		if (limit > count)
			limit = count; 
		
		StringBuilder sb = new StringBuilder();
		
	    sb.append(a.a("")).append(Settings.CHARSET).append(a.a(""));
	    sb.append(a.a("")).append(getSessionID()).append(a.a(""));
		sb.append(getStartTime()).append(a.a(""));
		sb.append(getEndTime()).append(a.a(""));
		sb.append(offset + a.a(""));
		sb.append(limit + a.a(""));
		sb.append((limit - offset) + a.a(""));
		sb.append(count + a.a(""));
		
		for (int i = offset; i < limit; i++)
		{
			// An entry that throws while it is read or rendered is left out, and the remaining
			// entries are still written.
			try
			{
				ProfileData pd = profileData.get(i);
				pd.appendtoXML(sb); 
				sb.append("\n");
			}
			catch (Exception e)
			{
			}
		}
		
		sb.append(a.a(""));
		
		return sb.toString();
	}

	public synchronized String snapshot() 
	{		
		return snapshot(0, profileData.size());
	}

	/**
	 * Sets endTime to now so the header shows an end time, then resets it to 0 so the run stays
	 * open. The lock keeps other calls from seeing that temporary value. Returns an empty string
	 * while inactive.
	 */
	public synchronized String snapshot(int offset, int limit) 
	{
		String xml = "";
		
		if (active)
		{
			endTime = System.nanoTime();
			xml = toXML(offset, limit);		
			endTime = 0;
		}
		
		return xml;
	}

	/**
	 * startTime is set even if setActive refuses. The result is setActive's error XML or an empty
	 * string.
	 */
	public synchronized String start() throws Exception 
	{		
		startTime = System.nanoTime();
		
        return setActive(true);
	}

	/**
	 * Renders before deactivating, because setActive(false) clears the list.
	 */
	public synchronized String finish() throws Exception 
	{
		String xml = "";
		
		if (active)
		{
			endTime = System.nanoTime();
			xml = toXML();
			setActive(false);
		}
		
		return xml;
	}

	/**
	 * Discards the recording without rendering it; the state change itself happens under
	 * setActive's lock.
	 */
	public void abort() throws Exception 
	{
		if(active)
			setActive(false);
	}

	/**
	 * Refusals come back as error XML rather than exceptions: when neither edition check passes,
	 * or when activating while this session's DebugManager is active. Otherwise it returns an
	 * empty string, whether or not the state changed. The state changes only in development mode
	 * and only when it differs. Deactivating clears the list of the instance registered under this
	 * system and session ID.
	 */
	public synchronized String setActive(boolean active) throws Exception 
	{

		if (!WFRSystem.isEnterpriseType() && !WFRSystem.isExtremeType())
		{
			return Functions.exceptionToXML(new WFRException(ExceptionMessage.ERROR_UPGRADE_ENTERPRISE_VERSION),system.getResources());
		}
		
		if(active)
		{
			DebugManager dm = DebugManager.getDebugManager(sessionID, system);
			
			if(dm.isActive())
				return Functions.exceptionToXML(new WFRException(ExceptionMessage.ERROR_DEBUG_PROFILE_ON_ACTIVATION),system.getResources());
		}
		
		if (developmentMode && (this.active != active))
		{
			this.active = active;
			
			if (!active)
			{
				ProfileManager pm = getManagers(getSystem()).get(getSessionID());

				if (pm != null)
					pm.profileData.clear();
			}
		}
			
        return "";
	}

	public synchronized long getNextId()
	{
		// Incrementing before returning makes the first id 1, so a parentId of 0 never matches a
		// real entry.
		idRegister++;
		
		return idRegister;
	}

	/**
	 * With a parent rule, parentId is the id of the parent flow's lastProcess, so the parent's
	 * flow and lastProcess must already be set. A rule with no parent keeps parentId 0.
	 */
	public synchronized void markFlowStart(WFRRule rule) 
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			ProfileFlow profileFlow = new ProfileFlow();
			
			profileFlow.id = getNextId();
			profileFlow.RID = rule.getRID();
			profileFlow.description = rule.getRuleName(); 
			profileFlow.startTime = ns;
			
			if (rule.getParent() != null)
				profileFlow.parentId = rule.getParent().getProfileFlow().lastProcess.id;
			
			rule.setProfileFlow(profileFlow);
			
			profileData.add(profileFlow);
		}
	}

	/**
	 * Requires the rule's ProfileFlow to have been set by markFlowStart.
	 */
	public synchronized void markFlowEnd(WFRRule rule) 
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			
			rule.getProfileFlow().endTime = ns;
			rule.getProfileFlow().executed = true;
		}		
	}

	/**
	 * Returns true whether or not it records anything.
	 */
	public synchronized boolean markLoopStart(WFRRule rule, String mnemonic, String description)
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			ProfileExpression profileExpression = new ProfileExpression();
			
			profileExpression.id = getNextId();
			profileExpression.parentId = rule.getProfileFlow().id;
			profileExpression.name = mnemonic;
			profileExpression.description = description;
			profileExpression.startTime = ns;
			profileExpression.type = "";
			
			rule.getProfileFlow().lastProfileLoop = profileExpression;
			rule.getProfileFlow().lastProcess = profileExpression;
			
			profileData.add(profileExpression);
		}
		
		return true;
	}

	/**
	 * Returns value unchanged. Unlike the other ends, it has no null or executed check, so an
	 * unpaused call needs a recorded loop start, and a repeated call re-stamps the same loop's end
	 * time.
	 */
	public synchronized boolean markLoopEnd(WFRRule rule, boolean value)
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			
			rule.getProfileFlow().lastProfileLoop.endTime = ns;
			rule.getProfileFlow().lastProfileLoop.executed = true;
		}

		return value;
	}

	/**
	 * Returns true whether or not it records anything.
	 */
	public synchronized boolean markDecisionStart(WFRRule rule, String mnemonic, String description)
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			ProfileExpression profileExpression = new ProfileExpression();
			
			profileExpression.id = getNextId();
			profileExpression.parentId = rule.getProfileFlow().id;
			profileExpression.name = mnemonic;
			profileExpression.description = description;
			profileExpression.startTime = ns;
			profileExpression.type = "";
			
			rule.getProfileFlow().lastProfileDecision = profileExpression;
			rule.getProfileFlow().lastProcess = profileExpression;
			
			profileData.add(profileExpression);
		}
		
		return true;
	}

	/**
	 * Returns value unchanged. Because of the executed check, a second end for the same decision
	 * keeps the first end time.
	 */
	public synchronized boolean markDecisionEnd(WFRRule rule, boolean value) 
	{
		// an end whose start was skipped while paused is skipped too
		if (!paused && rule.getProfileFlow().lastProfileDecision != null && !rule.getProfileFlow().lastProfileDecision.executed)
		{
			long ns = System.nanoTime();
			
			rule.getProfileFlow().lastProfileDecision.endTime = ns;
			rule.getProfileFlow().lastProfileDecision.executed = true;
		}
		
		return value;
	}

	/**
	 * Returns true whether or not it records anything.
	 */
	public synchronized boolean markReturnStart(WFRRule rule, String mnemonic, String description) 
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			
			ProfileExpression profileExpression = new ProfileExpression();
			
			profileExpression.id = getNextId();
			profileExpression.parentId = rule.getProfileFlow().id;
			profileExpression.name = mnemonic;
			profileExpression.description = description;
			profileExpression.startTime = ns;
			profileExpression.type = "";
			
			rule.getProfileFlow().lastProfileReturn = profileExpression;
			rule.getProfileFlow().lastProcess = profileExpression;
			
			profileData.add(profileExpression);
		}
		
		return true;
	}

	/**
	 * Passes returnVariant back unchanged, so the call can wrap the value being returned.
	 */
	public synchronized Variant markReturnEnd(WFRRule rule, Variant returnVariant) 
	{
		// an end whose start was skipped while paused is skipped too
		if (!paused && rule.getProfileFlow().lastProfileReturn != null && !rule.getProfileFlow().lastProfileReturn.executed)
		{
			long ns = System.nanoTime();
			
			rule.getProfileFlow().lastProfileReturn.endTime = ns;
			rule.getProfileFlow().lastProfileReturn.executed = true;
		}
		
		return returnVariant;
	}

	/**
	 * The only start method that takes type from its caller.
	 */
	public synchronized void markExpressionStart(WFRRule rule, String name, String description, String type)
	{
		if (!paused)
		{
			long ns = System.nanoTime();
			
			ProfileExpression profileExpression = new ProfileExpression();
			
			profileExpression.id = getNextId();
			profileExpression.parentId = rule.getProfileFlow().id;
			profileExpression.name = name;
			profileExpression.description = description;
			profileExpression.startTime = ns;
			profileExpression.type = type;
			
			rule.getProfileFlow().lastProfileExpression = profileExpression;
			rule.getProfileFlow().lastProcess = profileExpression;
			
			profileData.add(profileExpression);
		}
	}

	/**
	 * The executed check means only the first end for an expression stamps its time.
	 */
	public synchronized void markExpressionEnd(WFRRule rule)
	{
		// an end whose start was skipped while paused is skipped too
		if (!paused && rule.getProfileFlow().lastProfileExpression != null && !rule.getProfileFlow().lastProfileExpression.executed)
		{
			long ns = System.nanoTime();
			
			rule.getProfileFlow().lastProfileExpression.endTime = ns;
			rule.getProfileFlow().lastProfileExpression.executed = true;
		}
	}
}
