/*
 * Keeps one rule debugger per session, grouped by system code in a static map, and lets a client
 * pause, step, inspect and edit running rules. Static synchronized factory methods create managers
 * on demand through addDebugManager. getDebugManager falls back to the shared global manager when
 * the session's own manager is inactive and the global one is active. An instance must be in
 * development mode before setActive can switch it on, and most instance operations do nothing or
 * return empty results while inactive. Running rules come from the system's rule manager and are
 * matched by RID, and rules consult breakpoints and the step target through existsBreakPoint.
 */
package wfr.rules;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.InputSource;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;

public class DebugManager 
{
	/**
	 * Status codes passed to defineNextDebugStep and stored in currentStatus; NOSTATUS is the
	 * value restored by removeStepFlag.
	 */
	public static final int NOSTATUS 	= 0;
	public static final int STEPINTO	= 1;
	public static final int RESUME		= 2;
	public static final int RESUMEALL	= 3;	
	public static final int STOP		= 4;
	public static final int STEPOVER	= 5;
	public static final int STEPRETURN	= 6;
	
	/**
	 * Outer key is the system code used by getMap, inner key is the session ID; the inner maps are
	 * read and changed only inside static synchronized methods.
	 */
	private static final Map < String , Map < String , DebugManager >> debugManagers =
		new HashMap < String , Map < String , DebugManager >  >(0);
	
	
	/**
	 * Value that validateSecurity requires a request header to equal.
	 */
	private static final String MAKER_USER_AGENT = "";
	
	
	/**
	 * Session key under which each system's shared global manager is stored; addDebugManager marks
	 * a manager created with it as global and puts it in development mode.
	 */
	public static final String GLOBAL_SESSION_ID = "00000000000000000000000000000000";
	
	/**
	 * Breakpoint identified by flow and expression; it is stored under flowID + expressionID, so
	 * existsBreakPoint must concatenate its arguments the same way to find it.
	 */
	public class BreakPointInfo {
		public String flowID;
		public String expressionID;
	}
	
	private boolean active = false;
	private WFRSystem system;
	private String sessionID;
	private String username;
	private String host;
	private Date date;
	private String userAgent;
	private boolean developmentMode = false;
	/**
	 * Keyed by flowID + expressionID; defineBreakPoints replaces the whole map instead of merging
	 * into it.
	 */
	private Map < String , BreakPointInfo > breakPoints = new HashMap < String , BreakPointInfo > (0);
	/**
	 * RID of the root rule being stepped, or -1 when no step is pending; while set,
	 * existsBreakPoint reports a stop for any check made with that rule ID.
	 */
	private int stepBreak = -1;
	/**
	 * True only for the manager created under GLOBAL_SESSION_ID; it makes the setters for host,
	 * user name, date and user agent ignore their input.
	 */
	private boolean global = false;
	private int currentStatus = DebugManager.NOSTATUS;
	
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(a.a(""));
	
	/**
	 * One indentation level of the XML output; each nested call-stack level adds two of these.
	 */
	private static final String IDENT = "  ";
	
	private static final Logger logger = Logger.getLogger(DebugManager.class);
	
	public int getCurrentStatus() 
	{
		return this.currentStatus;		
	}
	
	/**
	 * Drops the session's manager for this system; a later lookup creates a fresh, inactive one.
	 */
	public static final synchronized void removeDebugManager (String sessionID , WFRSystem system)
	{
		DebugManager.getMap(system).remove(sessionID);		
	}
		
	public String getUserName ()
	{
		return this.username;
		
	}
	
	public String getSessionID ()
	{
		return this.sessionID;	
	}
	

	
	public void setSystem(WFRSystem system) 
	{
		this.system = system;
	}

	
	/**
	 * Parses the XML and, only if the XPath selects an element, hands the whole root element to
	 * createFromXML with this session ID on a new connection that finally closes. Returns true
	 * once parsing succeeds even when nothing matched, and false on any exception or while
	 * inactive.
	 */
	public boolean defineExpression (String data) throws Exception
	{
		if (this.active)
		{
			DBConnection connection = null;
			
			try
			{
				Document document = Functions.parseXMLString(data, null, false);
				XPath path = XPath.newInstance(a.a(""));
				Element newExpression = 
						Element.class.cast(path.selectSingleNode(document.getRootElement()));
				
				if (newExpression != null)
				{
					connection = this.system.getNewDBConnection();
					this.system.getRuleManager().createFromXML(connection,document.getRootElement(),this.sessionID);		
				} 
				
				return true;
			}
			catch (Exception e) 
			{
				return false;
			}
			finally {
				DBConnection.closeObject(connection);
			}
		}
		else
		{			
			return false;
		}
	}
	
	
	public boolean isActive ()
	{
		return this.active;		
	}
	
	/**
	 * Returns an XML error unless the system is enterprise or extreme type, and refuses activation
	 * while the session's profile manager is active. The flag changes only in development mode and
	 * only when the value differs; otherwise the call returns the empty string without effect. On
	 * deactivation, the first running rule whose debug manager has this session ID is resumed with
	 * resumeAll, and the loop stops there.
	 */
	public synchronized String setActive (boolean active) throws Exception
	{
		if ( !WFRSystem.isEnterpriseType () && !WFRSystem.isExtremeType())
		{
			return Functions.exceptionToXML( new WFRException(ExceptionMessage.ERROR_UPGRADE_ENTERPRISE_VERSION),this.system.getResources());
		}
		
		if (active)
		{
			ProfileManager profileManager = ProfileManager.getProfileManager(this.system , this.sessionID);
			
			if (profileManager.isActive())
			{
				return Functions.exceptionToXML( 
								new WFRException(ExceptionMessage.ERROR_DEBUG_PROFILE_ON_ACTIVATION),
								this.system.getResources());
			}			
		}
		
		if (this.developmentMode && this.active != active)
		{
			this.active = active;
			
			if (!active)
			{
				Object rules [] = this.getRuleManager().getRunningRules();
				
				if (rules.length > 0)
				{					
					for (Object item : rules)
					{
						WFRRule rule = (WFRRule) item;
						
						if (rule.getDebugManager().getSessionID().equals(this.sessionID))
						{
							rule.resumeAll();
							break;
						}
					}	
				}
			}
		}	
		
		return "";
	}
	
	/**
	 * Returns this session's own manager, creating it if absent, without the global fallback that
	 * getDebugManager applies.
	 */
	public static final synchronized DebugManager getMyDebugManager(String sessionID , WFRSystem system)
	{
		DebugManager debugManager = DebugManager.getMap(system).get(sessionID);
		
		if (debugManager == null)
		{
			debugManager = DebugManager.addDebugManager(sessionID , system);
		}
		
		return debugManager;
	}
	/**
	 * Writes only paused running rules, each with full=true, so every rule gets a single summary
	 * line without inputs, variables or children; while inactive the output holds only the header
	 * and closing text.
	 */
	public String getDebugState() throws Exception
	{
		StringBuilder out = new StringBuilder();
		
		out.append(a.a("")).append(Settings.CHARSET).append(a.a(""));
		out.append(a.a(""));
		
		if (this.active)
		{
			Object rules [] = this.getRuleManager().getRunningRules();
			
			for (Object item : rules)
			{
				WFRRule rule = (WFRRule) item;
				
				if (rule.isPaused())
				{
					addRuleToCallStack (rule , out , IDENT , true);
				}
			}
		}
		out.append(a.a(""));
	
		return out.toString();
	}
	
	/**
	 * Clears the pending step and status, so existsBreakPoint once more matches only explicit
	 * breakpoints.
	 */
	public void removeStepFlag() 
	{
		this.stepBreak = -1;
		this.currentStatus = DebugManager.NOSTATUS;
	}
	
	/**
	 * When leaving development mode while active, setActive(false) runs first because setActive
	 * changes state only while developmentMode is still true; reversing the order would leave the
	 * manager active.
	 */
	public void setDevelopmentMode(boolean developmentMode) throws Exception
	{
		if (this.developmentMode != developmentMode)
		{
			if (!developmentMode && this.active)
			{
				this.setActive(false);
			}
			
			this.developmentMode = developmentMode;			
		}	
	}
	
	/**
	 * Checks every rule returned by getRunningRules without filtering by session.
	 */
	public boolean isPaused() 
	{
		if (this.active)
		{
			Object rules [] = this.getRuleManager().getRunningRules();
		
			for (Object item : rules)
			{
				if (((WFRRule) item).isPaused())
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * A null value or the nulo flag stores VARIANT_NULL. When encoding equals a fixed marker, the
	 * value is Base64-decoded into a binary variant; otherwise it is converted with
	 * WFRRuleType.get(type). An unknown RID or an inactive manager changes nothing.
	 */
	public void defineVariableValue (int rulRID, String variableName, String value, String type ,String encoding, boolean nulo) throws Exception
	{
		if (this.active)
		{
			WFRRule rule = this.getRule(rulRID);
			
			if (rule != null)
			{				
				if (nulo || value == null)
				{
					rule.setVariableValue(variableName, Variant.VARIANT_NULL);
				}
				else if (a.a("").equals(encoding) && value != null)
				{					
					byte data [] = Functions.getFromBase64(value);
					rule.setVariableValue(variableName, new Variant(data));
				}
				else
				{
					rule.setVariableValue(
							variableName, new Variant(WFRRuleType.get(type),value, false));
				}
			}	
		}		
	}


	/**
	 * Reads the flow and expression attributes of each matching child; entries with the same
	 * concatenated key collapse into one. If parsing fails, getDocument returns null and the
	 * getRootElement call throws.
	 */
	public void defineBreakPoints(String breakPoints) 
	{
		if (this.active)
		{
			Element breakPointsElement = this.getDocument(breakPoints).getRootElement();
			List < Element > children = breakPointsElement.getChildren(a.a(""));
			Map < String , BreakPointInfo > newBreakPoints = new HashMap < String , BreakPointInfo > (children.size());
			
			for (Element element : children)
			{
				BreakPointInfo bpi = new BreakPointInfo();
				bpi.flowID = element.getAttributeValue(a.a(""));
				bpi.expressionID = element.getAttributeValue(a.a(""));
				
				newBreakPoints.put(bpi.flowID + bpi.expressionID , bpi);
			}
			
			this.breakPoints = newBreakPoints;
		}
	}

	public boolean isGlobal() 
	{
		return this.global;
	}
	
	/**
	 * Lists every development-mode manager except the global one, then appends the global
	 * manager's entry last. Fetching the global manager before iterating creates it if needed, so
	 * the map is not modified during the loop, which would throw ConcurrentModificationException.
	 */
	public static synchronized String getActiveSessions (WFRSystem system)
	{
		StringBuilder out = new StringBuilder();
		
		out.append(a.a("")+ Settings.CHARSET + a.a(""));
		out.append(a.a(""));
		
		DebugManager globalManager = DebugManager.getGlobalDebugManager(system);
		
		Iterator < DebugManager > iterator = 
			DebugManager.getMap(system).values().iterator();
		
		for (DebugManager manager ; iterator.hasNext(); )
		{
			manager = iterator.next();
			
			if (manager.isDevelopmentMode() && !manager.getSessionID().equals(DebugManager.GLOBAL_SESSION_ID))
			{
				out.append(IDENT).append(a.a(""));
				out.append(manager.getSessionID()).append(a.a("") + manager.isActive() + a.a("")).append(manager.isPaused()).append(a.a(""));
				out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), manager.getHost()));
				out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), Functions.stringToXMLString(manager.getUserName())));
				out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), DebugManager.DATE_FORMAT.format(manager.getDate())));
				out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), Functions.stringToXMLString(manager.getUserAgent())));
				out.append(IDENT).append(a.a(""));				
			}
		}		
		
		out.append(IDENT).append(a.a("")+ globalManager.isActive() + a.a("") + globalManager.isPaused() + a.a(""));
		out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), globalManager.getHost()));
		out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), globalManager.getUserName()));
		out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), DebugManager.DATE_FORMAT.format(globalManager.getDate())));
		out.append(IDENT).append(IDENT).append(Functions.formatMessage(a.a(""), globalManager.getUserAgent()));
		out.append(IDENT).append(a.a(""));
				
		out.append(a.a(""));
		
		return out.toString();
	}
	
	public boolean isDevelopmentMode() 
	{
		return this.developmentMode;
	}

	
	/**
	 * Private: instances come only from addDebugManager, which then sets the session ID and the
	 * global defaults.
	 */
	private DebugManager(WFRSystem system)
	{
		this.developmentMode = false;
		this.stepBreak = -1;
		this.host = "";
		this.username = "";
		this.date = new Date();
		this.sessionID = "";
		this.userAgent = "";
		this.global = false;		
		this.system = system;		
	}
	
	private WFRRuleManager getRuleManager () 
	{
		return this.system.getRuleManager();		
	}
	
	public String getUserAgent() 
	{
		return this.userAgent;
	}

	
	/**
	 * Any exception from getRunningRule becomes null, so callers treat an unknown RID as a missing
	 * rule.
	 */
	private WFRRule getRule (int ruleRID)
	{
		try 
		{
			return this.getRuleManager().getRunningRule(ruleRID);
		}
		catch (Exception e) 
		{
			return null;
		}	
	}
	
	
	/**
	 * Ignored for the global manager, whose identity fields are fixed in addDebugManager.
	 */
	public void setUserName(String username) 
	{
		if (!this.global)
		{
			this.username = username;			
		}
	}
	
	/**
	 * Parses the trimmed string; on any error it logs and returns null.
	 */
	private Document getDocument (String xml)
	{
		try 
		{			
			InputSource input = new InputSource();
			input.setCharacterStream(new StringReader(xml.trim()));
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities from the incoming XML
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return builder.build(input);
		} 
		catch (Exception e) 
		{
			logger.error("", "", e);
			return null;
		} 
	}


	
	
	/**
	 * True while active if the rule ID equals the pending step target or the flow and expression
	 * IDs form a stored key. Example: flow "F1" with expression "E2" matches the entry stored as
	 * "F1E2".
	 */
	public boolean existsBreakPoint(int ruleID 
			, String actualBreakPointFlowID
			, String actualBreakPointExpressionID) 
	{
		return this.active && 
		(this.stepBreak == ruleID || 
		this.breakPoints.containsKey(actualBreakPointFlowID + actualBreakPointExpressionID ));		
	}

	
	
	/**
	 * Stores the status first, then throws DubugRuleNotFoundException for an unknown RID. The step
	 * cases set stepBreak to the root rule's RID, so the next existsBreakPoint check for that root
	 * stops again. Resume, resume all and stop clear it. An unrecognized status code changes only
	 * currentStatus.
	 */
	public void defineNextDebugStep(int ruleId, int statusId) throws Exception 
	{
		if (this.active)
		{
			this.currentStatus = statusId;
			
			WFRRule rule = getRule(ruleId);
			
			if (rule == null)
			{
				throw new DubugRuleNotFoundException (a.a(""));					
			}
			
			WFRRule root = rule.getRoot();
			
			switch(statusId)
			{
				case DebugManager.STEPINTO:
					this.stepBreak = root.getRID();
					if (rule != null)
					{
						rule.resumeInto();
					}
					break;
					
					
				case DebugManager.STEPOVER:
					this.stepBreak = root.getRID();
					if (rule != null)
					{
						rule.resumeNextChild();
					}
					break;
					
					
				case DebugManager.STEPRETURN:
					while (true)
					{
						if (0 == 0)
						{
							break;
						}
					}
					this.stepBreak = root.getRID();
					if (rule != null)
					{
						rule.resumeCurrent(); 
					}
					break;
					

				// Clearing the step target means only explicit breakpoints stop this rule again.
				case DebugManager.RESUME:
					this.stepBreak = -1;
					if (rule != null)
					{
						rule.resumeNext();
					}
					break;
					
					
				case DebugManager.RESUMEALL:
					this.stepBreak = -1;
					if (rule != null)
					{
						rule.resumeAll();
					}
					break;

					
				case DebugManager.STOP:
					this.stepBreak = -1;
					if (rule != null)
					{
						rule.stop();
					}
					break;
			}			
		}
	}
	
	
	
	public Date getDate ()
	{
		return this.date;
	}
	
	
	/**
	 * Separates entries only between items by tracking the first one; with no breakpoints or while
	 * inactive, no entries are written. Entry order follows HashMap iteration and is not stable.
	 */
	public String getJsonBreakPoints()
	{
		StringBuilder out = new StringBuilder();
		out.append("");		
			
		if (this.isActive())
		{	
			if (this.breakPoints.size() > 0)
			{
				boolean first = true;
							
				for (BreakPointInfo bpi : this.breakPoints.values())
				{
					if (first)
					{
						first = false;
					}
					else
					{
						out.append(a.a(""));
					}
					out.append(a.a("")).append(bpi.flowID).append(a.a(""));
					out.append(a.a("")).append(bpi.expressionID).append(a.a(""));					
				}
			}			
		}
		
		out.append("");
		
		return out.toString();		
	}
	
	/**
	 * Goes through getDebugManager, whose global branch creates the manager on first use.
	 */
	public static final DebugManager getGlobalDebugManager (WFRSystem system) 
	{
		return DebugManager.getDebugManager(GLOBAL_SESSION_ID , system);
	}

	
	/**
	 * Builds an inner rule keyed by rid plus this session ID that shares the current rule's
	 * connection, client, fields and variables, and starts it with the rule's current inputs. An
	 * inactive manager, a missing rule or a missing instance yields the XML of the empty-string
	 * variant.
	 */
	public String runExpression(String rid, int ruleID) throws Exception
	{
		String result = null;
		
		if (this.active)
		{
			WFRRule rule = getRule(ruleID);
			
			if (rule != null)
			{
				WFRRule innerRule = 
						this.system.getRuleManager().getRuleInstance(
								rid+this.sessionID, 
								rule.connection, 
								rule.getClient(),
								rule.fields);				
				
				if (innerRule != null)
				{
					innerRule.setCurrentVariables(rule.getCurrentVariables());
					
					Variant resultVariant = 
						innerRule.start (rule.getCurrentInputs());
					
					result = resultVariant.getXMLString();
				}
			}
		}
		
		if (result == null)
		{
			result = Variant.VARIANT_STRING_EMPTY.getXMLString();
		}
		
		return result;		
	}
	
	

	
	public void setDate(Date date) 
	{
		if (!this.global)
		{
			this.date = date;			
		}
	}

	public void setHost(String host) 
	{
		if (!this.global)
		{		
			this.host = host;			
		}
	}
	

	/**
	 * Throws access denied unless HTMLInterface.CURRENT_REQUEST yields a request whose checked
	 * header equals MAKER_USER_AGENT.
	 */
	public static void validateSecurity() throws Exception 
	{
		HttpServletRequest request = 
			HTMLInterface.CURRENT_REQUEST.get();

		if (request != null)
		{
			if (!DebugManager.MAKER_USER_AGENT.equals(request.getHeader(a.a(""))))
			{
				throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS);
			}			
		}
		else
		{
			throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS);		
		}
	}

	

	
	/**
	 * Thrown by defineNextDebugStep when the RID matches no running rule.
	 */
	public class DubugRuleNotFoundException extends Exception
	{
		private static final long serialVersionUID = 1604543753634885025L;

		public DubugRuleNotFoundException(String message)
		{
			super(message);
		}		
	}	
	
	
	/**
	 * Writes one formatted line with the rule's name, RID, last breakpoint name, status code, a
	 * marker that depends on whether it is a WFRJSRule, and the step time. With full=false it then
	 * writes inputs and variables and recurses into children, indenting two levels deeper each
	 * time. Example: a root at four spaces puts its child at eight and its grandchild at twelve.
	 */
	private void addRuleToCallStack(WFRRule rule, StringBuilder out, String ident , boolean full) throws Exception 
	{
		out.append(ident).append(
				Functions.formatMessage(
						a.a("")+
					(full ? a.a("") : "") +
					a.a(""), 
					Functions.stringToXMLString(rule.getRuleName()),
					String.valueOf(rule.getRID()), 
					Functions.stringToXMLString(rule.getLastAnalyzedBreakPointName()),
					rule.getStatusCode(), 
					rule instanceof WFRJSRule ? a.a("") : a.a(""), 
					String.valueOf(rule.getCurrentStepTime())));
		
		if (!full)
		{
			out.append(ident).append(IDENT).append(a.a(""));
			for (String inputName : rule.getInputNames())
			{
				// Each value is shortened by getReducedString, and its reduced flag and null state
				// are written next to the escaped value.
				Variant variant = rule.getVariableValueByName(inputName);
				Variant.VariantReducedInfo reducedValue = variant.getReducedString(); 
									
				out.append(ident).append(IDENT).append(IDENT);
				out.append(Functions.formatMessage(a.a(""),
					Functions.stringToXMLString(inputName),
					variant.getType().getFlowName(),
					reducedValue.reduced,
					variant.isNull(),
					Functions.stringToXMLString(reducedValue.value)));	
			}
			out.append(ident).append(IDENT).append(a.a(""));
			
			out.append(ident).append(IDENT).append(a.a(""));
			for (String variableName : rule.getVariableNames())
			{
				Variant variant = rule.getVariableValueByName(variableName);
				Variant.VariantReducedInfo reducedValue = variant.getReducedString(); 
				
				out.append(ident).append(IDENT).append(IDENT);
				out.append(Functions.formatMessage(a.a(""),
						Functions.stringToXMLString(variableName),
						variant.getType().getFlowName(),
						reducedValue.reduced,
						variant.isNull(),
						Functions.stringToXMLString(reducedValue.value)));	
			}
			out.append(ident).append(IDENT).append(a.a(""));
			out.append(ident).append(IDENT).append(a.a(""));
			
			// Iterates over a snapshot array, and the parent check skips children that do not
			// point back to this rule.
			for (Object child : rule.getChildren().toArray())
			{			
				WFRRule childRule = (WFRRule) child;
				
				if (childRule.getParent() == rule)
				{
					this.addRuleToCallStack (childRule, out, ident + IDENT + IDENT , false);
				}
			}
			
			out.append(ident).append(IDENT).append(a.a(""));
			out.append(ident).append(a.a(""));
		}		
	}

	
	/**
	 * Includes only top-level running rules whose status ID is not 1, each with full detail;
	 * exceptions are logged at debug level and rethrown.
	 */
	public String getDebugInfo() throws Exception 
	{
		StringBuilder out = new StringBuilder();
		
		try
		{
			out.append(a.a("")).append(Settings.CHARSET).append(a.a(""));
			out.append(a.a("") + this.isActive() + a.a(""));
			out.append(IDENT).append(a.a(""));
			
			if (this.active)
			{
				for (Object item : this.getRuleManager().getRunningRules())
				{
					WFRRule rule = (WFRRule) item;
					
					if (rule.getParent() == null && rule.getStatusId() != 1)
					{						
						this.addRuleToCallStack (rule, out, "    ", false);						
					}
				}
			}
			
			out.append(IDENT).append(a.a(""));
			out.append(a.a(""));
		}
		catch (Exception e) 
		{
			logger.debug(e);
			
			throw e;
		}
		
		return out.toString();			
	}

	public void setUserAgent(String userAgent) 
	{
		if (!this.global)
		{
			this.userAgent = userAgent;			
		}		
	}
	
	public String getHost() 
	{
		return this.host;
	}
	
	private void setSessionID(String sessionID) 
	{
		this.sessionID = sessionID;		
	}
	
	/**
	 * For an ordinary session, creates its manager if needed and returns it when active. Otherwise
	 * it returns the global manager if that one is active, or else the inactive session manager.
	 * For the global ID it only creates or returns the global manager.
	 */
	public static final synchronized DebugManager getDebugManager(String sessionID , WFRSystem system) 
	{		
		DebugManager dm = DebugManager.getMap(system).get(sessionID);
		
		if (!sessionID.equals(DebugManager.GLOBAL_SESSION_ID))
		{
			DebugManager globalDM = DebugManager.getGlobalDebugManager(system);
			
			if (dm == null)
			{
				dm = DebugManager.addDebugManager (sessionID , system);
			}
			
			if (dm.isActive())
			{
				return dm;
			}
			else if (globalDM.isActive())
			{
				return globalDM;
			}
			else
			{
				return dm;
			}
		}
		else
		{
			if (dm == null)
			{
				dm = DebugManager.addDebugManager (sessionID , system);
			}

			return dm;			
		}
	}
	
	/**
	 * Registers the new manager before applying the global defaults and replaces any existing
	 * entry for the session. Only the global manager starts in development mode, so it can be
	 * activated without setDevelopmentMode.
	 */
	private static final synchronized DebugManager addDebugManager (String sessionID , WFRSystem system)
	{
		DebugManager dm = new DebugManager(system);
		dm.setSessionID(sessionID);
		
		DebugManager.getMap(system).put(sessionID, dm);
		
		if (sessionID.equals(DebugManager.GLOBAL_SESSION_ID))
		{
			dm.global = true;
			
			dm.host = "";
			dm.username = "";
			dm.userAgent = "";
			dm.date = new Date();
			dm.developmentMode = true;
		}
		
		return dm;
	}
	
	/**
	 * Returns the variable's XML, or the empty string while inactive or when the rule is not
	 * found.
	 */
	public String getVariableValue(int ruleRID, String variableName) throws Exception
	{
		if (this.active)
		{
			WFRRule rule = this.getRule(ruleRID);
			
			if (rule != null)
			{
				Variant variable = rule.getVariableValueByName(variableName);
				return variable.getXMLString();				
			}
		}	
		
		return "";
	}


	
	public WFRSystem getSystem() 
	{
		return this.system;	
	}
	
	/**
	 * Creates each system's map lazily, keyed by system.getCode(), so managers of different
	 * systems never share sessions.
	 */
	private static final synchronized Map < String , DebugManager > getMap (WFRSystem system)
	{
		Map < String , DebugManager > map = DebugManager.debugManagers.get(system.getCode());
		
		if (map == null)
		{
			map = new HashMap < String ,DebugManager > ();
			DebugManager.debugManagers.put(system.getCode(), map);
		}
		
		return map;
	}
	
}
