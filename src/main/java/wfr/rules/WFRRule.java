/*
 * Abstract base for an executable rule: a subclass supplies run(), and this class wraps each
 * execution with thread context setup, timeout handling, parent/child tracking, result set
 * cleanup, debugging pauses and audit timing. A caller normally uses execute(), which copies the
 * caller thread's resources, request and response into fields and runs the rule on a worker
 * thread; call() then invokes start(), which restores that context on the worker thread, calls
 * run() and always finishes with end(). Nested rules are started through callRule(), which links
 * the child to its parent so that start and end notifications, stop and resume requests, and
 * opened database objects travel along the parent chain. The remaining protected helpers are
 * operations that generated rule code calls for arithmetic, dates, session attributes, sockets,
 * result sets, progress bars and client scripts.
 */
package wfr.rules;

import com.oreilly.servlet.Base64Decoder;
import com.oreilly.servlet.Base64Encoder;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sql.TIMESTAMP;

import unnamed.a;

import wfr.com.CommandLineSystem;
import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.com.WebrunSocket;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRRuleException;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.util.WFRConfig;

public abstract class WFRRule implements Cloneable, Callable<Variant> {
   
  	/**
  	 * Values held in status; getStatus and getStatusCode map them to display strings, and any
  	 * other value falls to their default branch.
  	 */
  	public static final int RUNNING = 0;
	public static final int STOPPED = 1;
	public static final int PAUSED = 2;
	
	private static Logger logger = Logger.getLogger(WFRRule.class);
	/**
	 * Shared empty array returned in place of null by the variable and input getters, so callers
	 * can iterate without a null check.
	 */
	public static final Variant[] BLANK_VARIANTS = new Variant[0];
	
	/**
	 * Object whose runtime class is searched by name in getDotNetMethod; it is static, so one
	 * value serves every rule.
	 */
	public static Object DOTNET_WRAPPER_CLASS;
	/**
	 * Wait in seconds used by execute before the first timeout check; the static block below keeps
	 * it positive.
	 */
	protected static long defaultTimeout;
	/**
	 * Milliseconds a paused rule sleeps between checks of its paused and interrupted flags.
	 */
	protected static final int PAUSE_SLEEP = 1000;
	/**
	 * Attributes shared by every rule in the JVM, used when the global flag is set or the system
	 * is a command line one; the map is synchronized so concurrent rules can read and write it.
	 */
	protected static Map<String, Variant> globalVars = Collections.synchronizedMap(new HashMap<String, Variant>());

	static {
		// A configured value of zero or less is replaced by 60 seconds, so later code can rely on
		// defaultTimeout being greater than zero.
		defaultTimeout = WFRConfig.config().getInt(a.a(""), a.a(""));
		if(defaultTimeout <= 0){
			defaultTimeout = 60L;
		}
	}

	protected WFRRuleManager manager;
	protected DBConnection connection;
	protected String ruleName;
	protected WFRRuleClient client;
	protected WFRFormData fields;
	
	protected boolean paused;
	/**
	 * Values of the rule's declared variables, indexed in the same order as variableNames.
	 */
	protected Variant[] currentVariables;
	protected Variant[] currentInputs;
	protected WFRRuleMetaData metaData = new WFRRuleMetaData();	
	
	/**
	 * Set while this rule runs as a subflow; end() sets it back to null, so parent links exist
	 * only during execution.
	 */
	protected WFRRule parent;
	/**
	 * Rules told through notifyEndListener when this rule ends; the list is created on demand and
	 * dropped after one notification.
	 */
	protected List<WFRRule> notifyEndListeners;
	/**
	 * Every descendant currently running under this rule, not only direct children, because
	 * notifyStart adds the starting rule to each ancestor's list.
	 */
	protected List<WFRRule> children = Collections.synchronizedList(new ArrayList<WFRRule>());
	protected String[] variableNames;
	protected String[] inputNames;
	/**
	 * Set by stop() and checked by checkInterrupt(); start() clears it so a stopped instance can
	 * run again.
	 */
	protected boolean interrupted;
	/**
	 * Debug flags that let execution continue past breakpoints: resumedAll for the whole tree,
	 * resumedCurrent for this rule, resumedNextChild until the next child rule ends.
	 */
	protected boolean resumedAll;
	protected boolean resumedCurrent;
	protected boolean resumedNextChild;
	/**
	 * Starts as STOPPED; start() sets RUNNING, breakPoint() sets PAUSED and end() sets STOPPED
	 * again.
	 */
	protected int status = STOPPED;
	/**
	 * Enables breakpoints; callRule also uses it to decide whether child instances are cached.
	 */
	protected boolean developmentMode;	
	/**
	 * Per-instance scratch values such as the progress bar counter; the map is created on the
	 * first setAttribute.
	 */
	protected HashMap<String, Object> attributes;

	@Deprecated
	public WFRRule(){
	}
	
	public WFRRuleMetaData getMetaData() {
		return metaData;
	}
	
	/**
	 * Thread used for background execution; it runs call() and only logs failures, because there
	 * is no caller waiting for the result.
	 */
	private class WFRRuleThread extends Thread {
		@Override
		public void run(){
			try {
				call();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
	
	/**
	 * FutureTask entry point: starts the rule with the inputs stored by setInputs and wraps the
	 * result through VariantPool.
	 */
	@Override	
	public Variant call() throws Exception{
		return VariantPool.get(start(inputs));
	}	

	public final Variant start() throws Exception {
		return start((Variant[])null);
	}

	/**
	 * Runs on the thread that executes the rule, so it first republishes the resources, request
	 * and response that execute() captured from the calling thread into the thread locals that
	 * other code reads.
	 */
	public final Variant start(Variant... inputs) throws Exception {
		Resources.setThreadResources(resources);
		HTMLInterface.CURRENT_REQUEST.set(request);
		HTMLInterface.CURRENT_RESPONSE.set(response);
		// Static nesting counter shared by all rules and used only in log lines; end() decrements
		// it.
		stackLevel++;
		logger.info("", getSystem().getCode(), a.a("") + stackLevel + a.a("") + getRuleName(), a.a("") + new Date());
		try {
			interrupted = false;
			running = true;
			status = RUNNING;
			if(parent == null){
				// Only the root rule starts the debug step clock; children share the root's clock
				// through startDebugStepProfile.
				startDebugStepProfile();
			}
			// A fresh list for each run collects the database objects opened during this execution
			// so end() can close them or hand them to the parent.
			openedResultSetList = new ArrayList<Object>();
			startTime = new Date();
			notifyStart(this);
			return run(inputs);
		} finally {
			// end() runs in finally, so status, result sets, notifications and parent links are
			// reset even when run() throws.
			end();
		}
	}

	/**
	 * Ends an execution: records the end time, settles the opened objects, reports timing and
	 * notifies the tree, then clears all links so the instance can be reused or cached.
	 */
	protected final void end(){
		status = STOPPED;
		running = false;
		endTime = new Date();
		// The root closes every object opened during the run; a child moves its objects into the
		// parent's list, so they stay open until the root ends.
		if(parent == null){
			for(Object object : openedResultSetList){
				DBConnection.closeObject(object);
			}
		}else{
			for(Object object : openedResultSetList){
				parent.openedResultSetList.add(object);
			}
		}
		// When auditing, the elapsed time is recorded and added to the parent's subflow total, for
		// example a child running from 10:00:00.000 to 10:00:02.500 adds 2500 ms.
		if(audit){
			flowAuditTime.process();
			long time = getEndTime().getTime() - getStartTime().getTime();
			if(getParent() != null){
				getParent().incSubflowsTime(time);
			}
		}
		openedResultSetList.clear();
		// notifyEnd must run while parent is still set, because it walks the parent chain; the
		// links are cleared only afterwards.
		notifyEnd(this);
		logger.info("", getSystem().getCode(), a.a("") + stackLevel + a.a("") + getRuleName(), a.a("") + endTime);
		stackLevel--;
		if(parent == null){
			getDebugManager().removeStepFlag();
		}
		// Detaching here means the same instance, possibly cached in a parent's called map, starts
		// its next run with no stale parent, children or listeners.
		parent = null;
		if(children != null){
			children.clear();
		}
		if(notifyEndListeners != null){
			notifyEndListeners.clear();
		}
		if(called != null){
			called.clear();
		}
		request = null;
		response = null;
	}

	public abstract Variant run(Variant... inputs) throws Exception;

	public Variant run() throws Exception {
		return run((Variant[])null);
	}
	
	/**
	 * Runs the rule on another thread. In the foreground case it waits for the result with a
	 * timeout; in the background case it returns VARIANT_NULL at once and the result is discarded.
	 */
	protected final Variant execute(boolean background, Variant... inputs) throws Exception {
		Variant ret = Variant.VARIANT_NULL;
		// Captures the caller thread's context so start() can set it again on the worker thread.
		this.resources = Resources.getThreadResources();
		this.request = HTMLInterface.CURRENT_REQUEST.get();
		this.response = HTMLInterface.CURRENT_RESPONSE.get();
		this.setInputs(inputs);
		// Foreground path: a single-thread executor runs this rule as a FutureTask and the caller
		// blocks on it.
		if(!background){
			ExecutorService exec = Executors.newFixedThreadPool(1);
			FutureTask<Variant> f = new FutureTask<Variant>(this);
			exec.execute(f);
			try {
				try {
					if (defaultTimeout > 0){
						ret = f.get(defaultTimeout, TimeUnit.SECONDS);
					}else{
						ret = f.get(60L, TimeUnit.SECONDS); // 1 Minute de timeout por defecto
					}
				} catch (TimeoutException toutexc) {
					// Two-stage wait: after defaultTimeout expires, the remaining time up to
					// maxExecutionTime is granted. For example defaultTimeout 60 and
					// maxExecutionTime 300 waits 60 s and then 240 s more; if maxExecutionTime is
					// not larger, the first timeout is rethrown.
					if (maxExecutionTime > defaultTimeout) {
						ret = f.get(maxExecutionTime-defaultTimeout, TimeUnit.SECONDS);
					}else{
						throw toutexc;
					}
				}
			} catch (TimeoutException e) {
				// A timeout from either wait reaches this handler; cancel(true) interrupts the
				// worker thread before the rule error is thrown with the configured maximum time.
				f.cancel(true);
                throw new WFRException(ExceptionMessage.ERROR_EXCEEDED_TIME_STOPPED_RULE_EXECUTION, ruleName, maxExecutionTime);
			}catch(ExecutionException e){
				// Failures inside the rule arrive wrapped; an Exception cause is rethrown as is so
				// callers see the rule's own error, while an Error cause leaves the wrapper in
				// place.
				Throwable ex = e.getCause();
				if(ex instanceof Exception){
					throw (Exception)ex;
				}else{
					throw e;
				}
			} finally {
				exec.shutdown();
			}
		}else{
			// Background path: the thread uses the inputs stored above and nothing waits for it,
			// so timeouts are not applied.
			new WFRRuleThread().start();
		}
		
		
		return ret;
	}	

	public Variant execute(Variant... inputs) throws Exception {
		return execute(false, inputs);
	}
	
	public void setInputs(Variant... inputs) {
		this.inputs = inputs;
	}

	/**
	 * Sums the values as doubles; an empty argument list gives 0.0.
	 */
	protected final Variant oprAddDouble(Variant... vars) throws Exception {	
		Double sum = 0.0;
		for(Variant var : vars){
			sum += var.getDouble();
		}
		return new Variant(sum);		
	}	
	
	/**
	 * Multiplies the values; an empty list gives 1.0. When the system asks for high precision, the
	 * product is built in BigDecimal from each double and converted back once at the end, which
	 * avoids intermediate double rounding across many factors.
	 */
	protected final Variant oprMultiplyDouble(Variant... vars) throws Exception {
		Double mul = 1.0;	
		if(this.getSystem().multiplyUsingHighPrecisionValue()){
			BigDecimal rev = BigDecimal.valueOf(1.0);
			for(Variant var : vars){
				rev = rev.multiply(BigDecimal.valueOf(var.getDouble()));
			}
			return new Variant(rev.doubleValue());
		}else{
			for(Variant var : vars){
				mul *= var.getDouble();
			}
			return new Variant(mul);
		}
	}	
	
	/**
	 * Subtracts every later value from the first, so 10, 3, 2 gives 5; at least one argument is
	 * required because vars[0] is read directly.
	 */
	protected final Variant oprSubtractDouble(Variant... vars) throws Exception {
		Double sub = vars[0].getDouble();		
		for(int x = 1; x < vars.length; x++){
			sub -= vars[x].getDouble();
		}
		return new Variant(sub);		
	}

	protected final Variant oprAddLong(Variant... vars) throws Exception {	
		Long sum = 0L;
		for(Variant var : vars){
			sum += var.getLong();
		}
		return new Variant(sum);		
	}	
	
	/**
	 * Product of the values as long; an empty list gives 1 and overflow wraps as in Java long
	 * arithmetic.
	 */
	protected final Variant oprMultiplyLong(Variant... vars) throws Exception {
		Long mul = 1L;
		for(Variant var : vars){
			mul *= var.getLong();
		}
		return new Variant(mul);		
	}
	
	protected final Variant oprSubtractLong(Variant... vars) throws Exception {
		Long sub = vars[0].getLong();		
		for(int x = 1; x < vars.length; x++){
			sub -= vars[x].getLong();
		}
		return new Variant(sub);		
	}
	
	/**
	 * Chooses between two values the caller has already evaluated, so both branch expressions are
	 * computed whatever the condition is.
	 */
	protected final Variant oprIF(Variant cond, Variant whenTrue, Variant whenFalse) throws Exception {
		if(cond.getBoolean()){
			return whenTrue;
		}else{
			return whenFalse;
		}
	}
	
	protected final Variant callRule(WFRRule ruleParent, String ruleName, boolean developmentMode) throws Exception {
		return callRule(ruleParent, ruleName, developmentMode, (Variant[])null);
	}
	
	/**
	 * Calls a named rule as a subflow of ruleParent and returns its result.
	 */
	protected final Variant callRule(WFRRule ruleParent, String ruleName, boolean developmentMode, Variant... vars) throws Exception {
		setDevelopmentMode(developmentMode);
		// A call to the same rule name as the parent, outside development mode, runs this
		// instance's run() directly, without start() or end() and without a new instance.
		if(ruleParent != null && ruleParent.getRuleName().equals(ruleName) && !developmentMode){
			return run(vars);
		}else{
			// Instances are reused by name from the called map; in development mode they are
			// fetched on every call and never cached, so each call gets its own instance for
			// debugging.
			WFRRule rule = called.get(ruleName);
			if(rule == null){
				rule = manager.getRuleClass(ruleName, client, connection, fields, developmentMode);
				if(!developmentMode){
					called.put(ruleName, rule);
				}
			}
			rule.setParent(ruleParent);
			rule.setRequest(request);
			rule.setResponse(response);
			rule.setResources(resources);
			// Subflow time is reset because a cached instance would otherwise carry totals from
			// its previous call.
			rule.setSubflowsTime(0);
			if(resumedAll){
				rule.resumeAll();
			}
			if(resumedCurrent){
				rule.resumeCurrent();
			}
			if(resumedNextChild){
				rule.resumeCurrent();
			}
			// After the child returns, the resume-next-child flag is consumed, so later
			// breakpoints in this rule pause again.
			Variant result = rule.start(vars);
			removeResumeNextChild();
			return result;
		}
	}
	
	protected final Variant callRule(WFRRule ruleParent, String ruleName, boolean developmentMode, List<Variant> vars) throws Exception {
		Variant[] aVars = new Variant[vars.size()];
		return callRule(ruleParent, ruleName, developmentMode, vars.toArray(aVars));
	}
	
	/**
	 * Stores a session attribute and returns its previous value, or VARIANT_NULL. Global values
	 * are kept as Variants in globalVars; client values are stored as the Variant's underlying
	 * object.
	 */
	protected final Variant ebfSetSessionAttribute(Variant key, Variant value, Variant useGlobal) throws Exception {	
		Variant var = null;
		// A command line system has no client session, so global storage is forced.
		if(manager.getSys() instanceof CommandLineSystem){
			useGlobal = Variant.VARIANT_TRUE;
		}
		String skey = key.toString();
		// The old value is read before writing so it can be returned.
		var = ebfGetSessionAttribute(key, useGlobal);
		
		if(useGlobal.getBoolean())
			globalVars.put(skey, value);
		else
			client.setAttribute(skey, value.getObject());		
		if(var == null)
			var = Variant.VARIANT_NULL;

		return var;		
	}
	
	/**
	 * Reads a global or client attribute; client values are wrapped through VariantPool, and a
	 * missing key gives VARIANT_NULL.
	 */
	protected final Variant ebfGetSessionAttribute(Variant key, Variant useGlobal) throws Exception {
		Variant var = null;
		
		if(manager.getSys() instanceof CommandLineSystem){
			useGlobal = Variant.VARIANT_TRUE;
		}		
		
		if(useGlobal.getBoolean())
			var = globalVars.get(key.toString());
		else
			var = VariantPool.get(client.getAttribute(key.toString()));
		if(var == null)
			var = Variant.VARIANT_NULL;

		return var;		
	}
	
	/**
	 * Removes an attribute from the same store the get and set methods use and returns the value
	 * it held, or VARIANT_NULL.
	 */
	protected final Variant ebfRemoveSessionAttribute(Variant key, Variant useGlobal) throws Exception {
		if(manager.getSys() instanceof CommandLineSystem){
			useGlobal = Variant.VARIANT_TRUE;
		}
		Variant var = ebfGetSessionAttribute(key, useGlobal);
		
		if(useGlobal.getBoolean())
			globalVars.remove(key.toString());
		else
			client.removeAttribute(key.getString());	
		
		if(var == null)
			var = Variant.VARIANT_NULL;
	
		return var;		
	}	
	
	protected final Variant ebfDataExportToDBF(Variant resultSetVar, Variant fileName) throws Exception {	
		ResultSet rs = resultSetVar.getResultSet();
		Functions.exportResultSetToDBF(rs, fileName.getString());		
		return Variant.VARIANT_NULL;
	}
	
	/**
	 * Drives a progress bar from inside a loop condition and returns that condition unchanged, so
	 * it can wrap a loop test.
	 */
	protected final Variant ebfWithProgressBar(Variant conditionVar, Variant label, Variant all) throws Exception {
		if(conditionVar.getBoolean()){
			if(this.getAttribute(a.a("")) == null){
				client.showProgressBar(label.toString());
				this.setAttribute(a.a(""), 0);
			}
			
			int actual = (Integer)this.getAttribute(a.a(""));
			
			client.setTextProgressBar(label.toString());			
			// The bar shows the calls made so far as a percentage of all, taken before the counter
			// is incremented: the sixth call with all 20 shows 5/20*100 = 25. An all value of zero
			// or less shows 0.
			client.incProgressBar((all.getDouble()>0?((double)actual/all.getDouble())*100:0));
			this.setAttribute(a.a(""), actual+1);
		}else{
			// When the condition becomes false, the counter is removed and the bar closed, so the
			// next true call starts a new bar at 0.
			if(this.getAttribute(a.a("")) != null){
				this.removeAttribute(a.a(""));
				client.closeProgressBar();
			}			
		}
		return conditionVar;
	}	
	
	/**
	 * Applies Functions.xorDecrypt to the text and Base64-encodes the result.
	 */
	protected final Variant ebfSQLEncrypt(Variant clearMessageVar) throws Exception {
		return VariantPool.get(Base64Encoder.encode(Functions.xorDecrypt(clearMessageVar.toString())));
	}
	
	/**
	 * Input of three characters or fewer gives an empty string; otherwise the first three
	 * characters are dropped before Base64 decoding and xorDecrypt.
	 */
	protected final Variant ebfSQLDecrypt(Variant hashMessage) throws Exception {
		if(hashMessage.toString().length()<=3){
			return VariantPool.get("");
		}else{
			return VariantPool.get(Functions.xorDecrypt(Base64Decoder.decode(hashMessage.toString().substring(3))));
		}
	}
	
	/**
	 * Adds to the first date, for each later date, as many days as that date's day-of-month: a
	 * base of 10 January and a second date on the 5th of any month gives 15 January. Calendar.add
	 * carries into the month and year.
	 */
	protected final Variant ebfDateSumDay(Variant... dates) throws Exception{
		Date dt = dates[0].getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		Calendar aux = Calendar.getInstance();
		
		for(int x = 1; x < dates.length; x++){			
			aux.setTime(dates[x].getDate());			
			// Only the day-of-month field of each later date is used; its month and year are
			// ignored.
			calendar.add(Calendar.DAY_OF_MONTH, aux.get(Calendar.DAY_OF_MONTH));			
		}
		return new Variant(calendar.getTime());
	}
	
	protected final Variant ebfTCPIPgetIPConnection() throws Exception {
		InetAddress ownIP = InetAddress.getLocalHost();
		return VariantPool.get((ownIP.getHostAddress()));
	}
	
	protected final Variant ebfTCPIPConnection(Variant server, Variant port) throws Exception {
		WebrunSocket tcp = null;
		Variant ret = Variant.VARIANT_NULL;
		String sServer = server.getTrimString();
		String sPort = port.getTrimString();
		if (sServer.length() == 0)
			sServer = null;
		if (sPort.trim().length() > 0) {
			tcp = new WebrunSocket(sServer, Integer.parseInt(sPort));
			ret = VariantPool.get(tcp);
		}
 		return ret;
	}
	
	protected final Variant ebfTCPIPDataReadChar(Variant tcpVar) throws Exception {
		Variant ret = Variant.VARIANT_NULL;
		Object objTCP = tcpVar.getObject();
		if (objTCP != null&& objTCP instanceof WebrunSocket)
			ret = VariantPool.get(((WebrunSocket)objTCP).readChar());
		return ret;
	}
	
	protected final Variant ebfTCPIPDataReadLine(Variant tcpVar) throws Exception {
		Variant ret = Variant.VARIANT_NULL;
		Object objTCP = tcpVar.getObject();
		if (objTCP != null&& objTCP instanceof WebrunSocket)
			ret = VariantPool.get(((WebrunSocket)objTCP).readLine());
		return ret;
	}
	
	protected final Variant ebfTCPIPDataSentString(Variant tcpVar, Variant str) throws Exception {
		Object objTCP = tcpVar.getObject();
		Object objStr = str.getObject();
		if (objTCP != null&& objTCP instanceof WebrunSocket && objStr!=null) 
			((WebrunSocket)objTCP).write(objStr.toString());
		return Variant.VARIANT_NULL;		
	}	
	
	/**
	 * Subtracts, for each later date, the value of its Calendar.MONTH field, which is zero-based:
	 * a later date in March subtracts 2 months.
	 */
	protected final Variant ebfDateSubtractMonth(Variant... dates) throws Exception{
		Date dt = dates[0].getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		Calendar aux = Calendar.getInstance();

		for(int x = 1; x < dates.length; x++){			
			aux.setTime(dates[x].getDate());			
			calendar.add(Calendar.MONTH, -aux.get(Calendar.MONTH));
		}
		return new Variant(calendar.getTime());
	}	
	
	/**
	 * Subtracts the full YEAR field of each later date from the first date.
	 */
	protected final Variant ebfDateSubtractYear(Variant... dates) throws Exception{
		Date dt = dates[0].getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		Calendar aux = Calendar.getInstance();

		for(int x = 1; x < dates.length; x++){			
			aux.setTime(dates[x].getDate());			
			calendar.add(Calendar.YEAR, -aux.get(Calendar.YEAR));			
		}
		return new Variant(calendar.getTime());
	}	
	
	protected final Variant ebfDateSubtractDay(Variant... dates) throws Exception{
		Date dt = dates[0].getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		Calendar aux = Calendar.getInstance();

		for(int x = 1; x < dates.length; x++){			
			aux.setTime(dates[x].getDate());			
			calendar.add(Calendar.DAY_OF_MONTH, -aux.get(Calendar.DAY_OF_MONTH));			
		}
		return new Variant(calendar.getTime());
	}
	
	/**
	 * Reads one column from the current row of a result set and closes it. Oracle TIMESTAMP values
	 * are turned into Dates; an empty result gives VARIANT_NULL.
	 */
	protected final Variant ebfSQLFieldCloseRS(Variant rsVar, Variant columnNameVar) throws Exception {
		Variant ret = Variant.VARIANT_NULL;
		ResultSet rs = null;
		try {
			rs = rsVar.getResultSet();
			if (hasData(rs)) {
				Object tmp = rs.getObject(columnNameVar.getString());
				// The TIMESTAMP check keeps Oracle's driver type from reaching rule code, which
				// works with Date values.
				if (tmp instanceof TIMESTAMP)
					ret = VariantPool.get(((TIMESTAMP)tmp).dateValue());
				else
					ret = VariantPool.get(tmp);
			}
		} finally {
			// Runs even if reading fails, so the result set is closed and removed from the
			// tracking lists, and the Variant no longer points to it.
			closeDBObject(rs);
			rsVar.setResultSet(null);
		}
		return ret;
	}
	
	/**
	 * Returns whether the result set has data, then closes it and clears the Variant in every
	 * case.
	 */
	protected final Variant ebfSQLEOFCloseRS(Variant rsVar) throws Exception {
		ResultSet rs = null;
		try {
			rs = rsVar.getResultSet();
			return VariantPool.get(hasData(rs));
		} finally {
			closeDBObject(rs);
			rsVar.setResultSet(null);
		}
	}
	
	/**
	 * Clears resumedCurrent here and in the descendants; the recursion stops at any rule whose
	 * flag is already clear.
	 */
	private final void cleanResumeCurrent(){
		if(resumedCurrent){
			resumedCurrent = false;
			for(WFRRule child : children){
				child.cleanResumeCurrent();
			}
		}
	}
	
	/**
	 * Breakpoint hook called by generated code; it pauses only in development mode when no resume
	 * flag is active and the debug manager has this breakpoint registered for the root's id and
	 * this rule name.
	 */
	public Variant debug(Variant breakPoint, Variant value) throws Exception {
		if(developmentMode && !resumedAll && !resumedCurrent){
			lastAnalyzedBreakPointName = breakPoint.getString();
			WFRRule root = getRoot();
			// Breakpoints are keyed by the root's id, so every subflow of one execution shares the
			// same breakpoint set.
			if(getDebugManager().existsBreakPoint(root.getRID(), ruleName, breakPoint.toString())){
				breakPoint(Variant.VARIANT_NULL, breakPoint);
			}
		}
		return Variant.VARIANT_NULL;
	}
	
	/**
	 * Blocks the executing thread until another thread clears paused through one of the resume
	 * methods, or until stop() sets interrupted, which makes checkInterrupt throw out of the loop.
	 */
	protected final Variant breakPoint(Variant ret, Variant breakPoint) throws Exception {
		if(developmentMode && !resumedAll && !resumedCurrent){
			status = PAUSED;
			breakPointName = "";
			if(breakPoint != null)
				breakPointName = breakPoint.toString();
			markCurrentDebugStepTime();
			paused = true;
			// Polls once every PAUSE_SLEEP ms; an interruption of the sleep is ignored and the
			// loop checks again.
			while(paused){
				try {
					Thread.sleep(PAUSE_SLEEP);			
				} catch (Exception e) {}
				checkInterrupt();
			}			
			// The step clock is restarted after the pause, so time spent waiting at the breakpoint
			// is not counted in the next step's time.
			startDebugStepProfile();
		}		
		return ret;
	}
	
	protected final Variant ebfHttpConnection(Variant server, Variant method, Variant port, Variant recurso, Variant parameters) throws Exception {
		return new Variant(Functions.getURL(server.toString(), method.toString(), port.getLong(), recurso.toString(), parameters.toString()));	
	}
	
	protected final Variant doNothing(Variant value) {		
		return value;
	}	
	
	/**
	 * Turns a stop request into a rule error; stop() only sets the flag, so execution ends only
	 * when this method is reached.
	 */
	protected final void checkInterrupt() throws Exception {
		if(interrupted)
			throw new WFRException(ExceptionMessage.ERROR_ADMINISTRATOR_STOPPED_RULE_EXECUTION, ruleName);
	}
	
	/**
	 * Elapsed nanoseconds since the root's step clock started, kept for getCurrentStepTime.
	 */
	private void markCurrentDebugStepTime(){
		currentDebugStepTime = System.nanoTime() - getDebugStepProfileTime();
	}
		
	/**
	 * Closes the object and removes it from this rule's list and every ancestor's list, since
	 * end() may already have moved it into an ancestor's list.
	 */
	protected void closeDBObject(Object object){
		DBConnection.closeObject(object);
		openedResultSetList.remove(object);
		if(parent != null){
			parent.closeDBObject(object);
		}
	}
	
	/**
	 * The clock lives on the root: children delegate up the chain, and a clock that was never
	 * started reads 0.
	 */
	private long getDebugStepProfileTime(){
		if(parent != null){
			return parent.getDebugStepProfileTime();
		}
		return debugStepProfileTime == null?0:debugStepProfileTime.longValue();
	}
	
	/**
	 * Restarts the root's step clock and its current step time, whichever rule in the tree calls
	 * it.
	 */
	private void startDebugStepProfile(){
		if(parent != null){
			parent.startDebugStepProfile();
		}else{
			debugStepProfileTime = System.nanoTime();
			currentDebugStepTime = 0L;
		}
	}
	
	/**
	 * Each ancestor registers itself with the manager as running and adds the starting rule to its
	 * children list, so every rule's children list holds all of its running descendants.
	 */
	private void notifyStart(WFRRule child){
		manager.addRunningRule(this);
		if(parent != null){
			parent.notifyStart(child);
		}
		// The rule that started is not added to its own children list.
		if(child != this){
			children.add(child);
		}
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	/**
	 * Returns one Calendar field of a date as a long, or VARIANT_NULL when the date is null.
	 */
	protected Variant getFromDate(Variant objDate, int type) throws Exception {
		Variant out = Variant.VARIANT_NULL;
		Date dt = objDate.getDate();
		if (dt != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			long tmp = calendar.get(type);
			// Calendar months are zero-based, so one is added: a date in March gives 3.
			if(type == Calendar.MONTH)
				tmp++;
			out = new Variant(tmp);
		}
		return out;
	}
	
	/**
	 * Mirror of notifyStart: each ancestor drops the ending rule from its children and leaves the
	 * manager's running list only once it is stopped and has no running descendants.
	 */
	private void notifyEnd(WFRRule child){
		if(child != this){
			children.remove(child);
		}
		if(parent != null){
			parent.notifyEnd(child);
		}
		// A parent that is still running keeps its registration even when its last child ends.
		if(status == STOPPED && children.size() == 0){
			manager.removeRunningRule(this);
		}
		// Listeners are told once and then the list is discarded, so a later end of the same
		// instance does not notify them again.
		if(notifyEndListeners != null){
			for(WFRRule rule : notifyEndListeners){
				rule.notifyEndListener(this);
			}
			notifyEndListeners.clear();
			notifyEndListeners = null;
		}
	}
	
	/**
	 * Consumes the next-child resume flag and clears resumedCurrent through the descendants, so
	 * the following breakpoint pauses again.
	 */
	protected void removeResumeNextChild(){
		if(resumedNextChild){
			resumedNextChild = false;
			cleanResumeCurrent();
		}
	}
	
	protected boolean hasData(ResultSet rs) throws Exception{
		return DBConnection.resultSetHasData(rs);
	}
	
	/**
	 * Called on a rule registered through addNotifyEndListener when the rule it listens to ends.
	 */
	protected void notifyEndListener(WFRRule child){
		removeResumeNextChild();
	}
	
  	/**
  	 * Attaches this rule under an already running rule: it becomes the parent, is told when this
  	 * rule ends, and its resume flags are copied, so a tree already resumed is not paused by this
  	 * rule.
  	 */
  	public final void addParentRunningRule(WFRRule rule) throws Exception {
  		setParent(rule);
  		addNotifyEndListener(rule);
		if(rule.resumedAll){
			resumeAll();
		}
		if(rule.resumedCurrent){
			resumeCurrent();
		}
		if(rule.resumedNextChild){
			resumeCurrent();
		}
  	}
  	
  	/**
  	 * Synchronized because listeners may be added from another thread while the rule runs.
  	 */
  	protected synchronized void addNotifyEndListener(WFRRule rule){
  		if(notifyEndListeners == null){
  			notifyEndListeners = new ArrayList<WFRRule>(1);
  		}
		notifyEndListeners.add(rule);
    }
  	
  	/**
  	 * Two regex passes over content: the first replaces each match with the value of the variable
  	 * named by group 1, read from the given rule, and the second replaces every remaining match
  	 * with a fixed text. An unknown variable name makes getVariableValueByName stop the rule and
  	 * throw.
  	 */
  	protected final String parseJavaContent(WFRRule rule, String content) throws Exception{
  		StringBuffer sb = new StringBuffer();
  		Pattern p = Pattern.compile(a.a(""));
  		Matcher m = p.matcher(content);
  		while (m.find()) {
  			Variant var = rule.getVariableValueByName(m.group(1));
  			m.appendReplacement(sb, var.toString());
  		} 
  		m.appendTail(sb);
  		
  		content = sb.toString();
  		sb = new StringBuffer();

  		// The second pass runs on the output of the first, so text inserted from variable values
  		// is also subject to it.
  		p = Pattern.compile(a.a(""));
  		m = p.matcher(content);
  		while (m.find()) {
  			m.appendReplacement(sb, a.a(""));
  		} 
  		m.appendTail(sb);
  		return sb.toString();  		
  	}	
     
  	/**
  	 * Translates a key against the application resources, using the current form as context when
  	 * form data is present.
  	 */
  	protected String translate(String key, Object... params){
  		String ret;
  		if(fields == null){
  			ret = Functions.translate(key, (String)null, this.getSystem().getApplicationResources(), params);
  		}else{
  			ret = Functions.translate(key, fields.getForm(), this.getSystem().getApplicationResources(), params);
  		}
  		return ret;
  	}
  	
 	/**
 	 * Returns the first public method with the given name, ignoring parameter types, so for
 	 * overloaded names the first match from getMethods() wins; null if none matches.
 	 */
 	public Method getDotNetMethod(String methodName){
 		Method[] methods = DOTNET_WRAPPER_CLASS.getClass().getMethods();
 		for(Method method : methods){
 			if(method.getName().equals(methodName))
 				return method;
 		}
 		return null;
 	}
 	
   	/**
   	 * Builds a call to a client-side function with each input converted through toJS, sends it to
   	 * the client and returns VARIANT_NULL without waiting for a result.
   	 */
   	protected final Variant callClientFunction(String function, Variant... inputs) throws Exception {
  		StringBuilder script = new StringBuilder();
  		script.append(a.a("") + function + a.a(""));
  		if(inputs != null && inputs.length > 0){
  			for(Variant input : inputs){
  				script.append(input.toJS()).append(a.a(""));
  			}
  			// Deletes the last character appended after the final input, so no separator trails
  			// the argument list.
  			script.deleteCharAt(script.length()-1);
  		}
  		script.append(a.a(""));
  		client.executeJavascript(script.toString());
  		return Variant.VARIANT_NULL;
    }
 	
 	/**
 	 * Throws a rule error naming the first missing item when the server or user is null or only
 	 * whitespace.
 	 */
 	protected final void validateDBConnectionData(String server, String user) throws WFRRuleException{
		if ((server == null) || (server.trim().length() == 0))
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_DATA_DATABASE_CONNECTION_REQUIRED, ruleName, ExceptionMessage.LABEL_SERVER);
        if ((user == null) || (user.trim().length() == 0))
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_DATA_DATABASE_CONNECTION_REQUIRED, ruleName, ExceptionMessage.LABEL_USER);
 	}
 	
 	protected final void validateDBConnectionData(String server, String database, String user) throws WFRRuleException{
		if ((server == null) || (server.trim().length() == 0))
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_DATA_DATABASE_CONNECTION_REQUIRED, ruleName, ExceptionMessage.LABEL_SERVER);
        if ((database == null) || (database.trim().length() == 0))
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_DATA_DATABASE_CONNECTION_REQUIRED, ruleName, ExceptionMessage.LABEL_DATABASE);
        if ((user == null) || (user.trim().length() == 0))
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_DATA_DATABASE_CONNECTION_REQUIRED, ruleName, ExceptionMessage.LABEL_USER);
 	}
 	
	/**
	 * Maximum run time in seconds; execute() uses it only when it exceeds defaultTimeout.
	 */
	protected final void setTimeout(long timeout){
		maxExecutionTime =timeout; 
	}	
	
	public void setDevelopmentMode(boolean developmentMode) {
		this.developmentMode = developmentMode;
	}	
	
	public boolean isDevelopmentMode() {
		return developmentMode;
	}
	
	public WFRData getData(){
		return client.getData();
	}
	
	public WFRSystem getSystem(){
		return client.getSystem();
	}
	
	public WFRRuleClient getClient() {
		return client;
	}

	public final int getStatusId() {
		return status;
	}
	
	/**
	 * Identifier derived from the instance hash, used by the debugger to key breakpoints on the
	 * root rule.
	 */
	public int getRID(){
		return Math.abs(this.hashCode());
	}
	
	public final boolean isRunning(){
		return running;
	}
	
	public final boolean isPaused(){
		return paused;
	}
	
	/**
	 * Maps status to a code string; getStatus below does the same for display text.
	 */
	public final String getStatusCode() {
		String ret;
		switch (status) {
		case RUNNING:
			ret = a.a("");
			break;
		case STOPPED:
			ret = a.a("");
			break;
		case PAUSED:
			ret = a.a("");
			break;
		default:
			ret = a.a("");
			break;
		}
		return ret;
	}	
	
	public final String getStatus() {
		String ret;
		switch (status) {
		case RUNNING:
			ret = a.a("");
			break;
		case STOPPED:
			ret = a.a("");
			break;
		case PAUSED:
			ret = a.a("");
			break;
		default:
			ret = a.a("");
			break;
		}
		return ret;
	}	

	
	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}	

	public long getSubflowsTime() {
		return subflowsTime;
	}

	public void setSubflowsTime(long subflowsTime) {
		this.subflowsTime = subflowsTime;
	}

	public void incSubflowsTime(long time){
		this.subflowsTime += time;
	}

	public ProfileManager.ProfileFlow getProfileFlow() {
		return profileFlow;
	}

	public void setProfileFlow(ProfileManager.ProfileFlow profileFlow) {
		this.profileFlow = profileFlow;
	}
	
	public List<WFRRule> getChildren() {
		return children;
	}

	public WFRRule getParent() {
		return parent;
	}

	public void setParent(WFRRule parent) {
		this.parent = parent;
	}

	/**
	 * Follows parent links to the topmost running rule; a rule with no parent returns itself.
	 */
	public WFRRule getRoot(){		
		WFRRule aux = this, ret = aux;
		while(aux.getParent() != null){
			aux = ret.getParent();
			ret = aux;
		}
		return ret;
	}
	
	public Resources getResources() {
		return resources;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Stores a global attribute and returns the previous value, or VARIANT_NULL.
	 */
	public static final Variant setGlobalSessionAttribute(Variant key, Variant value) {
		Variant var = null;
		String skey = key.toString();
		var = getGlobalSessionAttribute(key);
		
		globalVars.put(skey, value);
		
		if(var == null)
			var = Variant.VARIANT_NULL;

		return var;				
	}
	
	public static final Variant getGlobalSessionAttribute(Variant key) {
		Variant rev;
		if((rev = globalVars.get(key.toString())) == null)
			rev = Variant.VARIANT_NULL;	
		return rev;
	}
	
	/**
	 * Removes a global attribute and returns the value it had; getGlobalSessionAttribute already
	 * turns a missing key into VARIANT_NULL.
	 */
	public static final Variant removeGlobalSessionAttribute(Variant key) {
		Variant rev;
		if((rev = getGlobalSessionAttribute(key)) == null){
			rev = Variant.VARIANT_NULL;
		}
		
		globalVars.remove(key.toString());
		return rev;
	}	
	
	/**
	 * Clones the prototype with Object.clone() and binds the copy to the given manager,
	 * connection, client and form data through create().
	 */
	public WFRRule getNewInstance(WFRRuleManager manager, DBConnection con, WFRRuleClient client, WFRFormData fields) throws CloneNotSupportedException {		
		WFRRule ret = (WFRRule) this.clone();
		ret.create(manager, con, client, fields);
	    return ret;
	}
	
	/**
	 * Binds the instance to its execution context, takes the system resources as defaults and
	 * reads from configuration whether audit timing is recorded.
	 */
	public void create(WFRRuleManager manager, DBConnection con, WFRRuleClient client, WFRFormData fields) {
		this.connection = con;
		this.client = client;
		this.fields = fields;
		this.manager = manager;
		this.resources = manager.getSys().getResources();		
		// The audit setting is read on every create, and the FlowAuditTime used by end() exists
		// only when it is on.
		audit = Functions.stringToBoolean(WFRConfig.config().get(a.a(""), a.a("")));
		if(audit){
			flowAuditTime = new FlowAuditTime(this);
		}
	}
	
	/**
	 * Sets interrupted here and in every running descendant; the early return keeps repeated calls
	 * from walking the tree again.
	 */
	public  void stop(){
		if(interrupted)
			return;
		interrupted = true;
		for(WFRRule child : children){
			child.stop();
		}
	}
	
	/**
	 * Resumes the whole tree: ancestors first, then this rule and its descendants. The flag check
	 * at the top keeps the recursion between parents and children from looping forever.
	 */
	public final void resumeAll(){
		if(resumedAll)
			return;
		// The parent resumes its children, including this rule, before this rule's own flag is
		// set; the repeated child calls return at the flag check.
		if(parent != null){
			parent.resumeAll();
		}
		resumedAll = true;
		for(WFRRule child : children){
			child.resumeAll();
		}
		this.paused = false;
		this.status = RUNNING;
	}
	
	/**
	 * Resumes this rule and ignores its later breakpoints until cleanResumeCurrent clears the
	 * flag.
	 */
	public final void resumeCurrent(){
		this.resumedCurrent = true;
		this.paused = false;
		this.status = RUNNING;
	}
	
	/**
	 * Resumes and ignores breakpoints until the next child rule ends, when removeResumeNextChild
	 * clears the flag.
	 */
	public final void resumeNextChild(){
		this.resumedNextChild = true;
		this.paused = false;
		this.status = RUNNING;
	}
	
	/**
	 * Continues to the next breakpoint, including those inside child rules, because the next-child
	 * flag is cleared.
	 */
	public final void resumeInto(){
		this.paused = false;
		this.resumedNextChild = false;
		this.status = RUNNING;
	}
	
	public final void resumeNext(){
		this.paused = false;
		this.status = RUNNING;
	}	
	
   	/**
   	 * Returns null when no attribute has been set yet, without creating the map.
   	 */
   	protected Object getAttribute(String key){
   		if(attributes == null){
   			return null;
   		}else{
   			return attributes.get(key);
   		}
   	}
   	
   	protected Object removeAttribute(String key){
   		if(attributes == null){
   			return null;
   		}else{
   			return attributes.remove(key);
   		}   		
   	}
   	
   	protected void setAttribute(String key, Object value){
   		if(attributes == null){
   			attributes = new HashMap<String, Object>();
   		}
   		attributes.put(key, value);   		
   	}
   	
   	/**
   	 * Literal (non-regex) replacement of the first occurrence; the text is returned unchanged when
   	 * toReplace does not occur.
   	 */
   	protected String replaceFirst(String value, String toReplace, String replaceWith) {
   		StringBuilder sb = new StringBuilder(value);
   		int index = sb.indexOf(toReplace);
   		int end = (index + toReplace.length());
   		if (index >= 0 && end <= sb.length())
   			return sb.replace(index, end, replaceWith).toString();
   		else
   			return sb.toString();
   	}	
   	
   	/**
   	 * Literal replacement of every occurrence. The search resumes after the inserted text, so a
   	 * replacement that contains the target is not replaced again: "ab" with "a" to "aa" gives
   	 * "aab".
   	 */
   	protected String replaceAll(String value, String toReplace, String replaceWith) {
   		StringBuilder sb = new StringBuilder(value);
   		int fromIndex = 0;
   		int index = -1;
   		while((index = sb.indexOf(toReplace, fromIndex)) != -1 ){
   			int end = (index + toReplace.length());
   			// The next search starts at index plus the replacement length, which is the end of the
   			// text just inserted.
   			fromIndex = index+replaceWith.length();
   			if (index >= 0 && end <= sb.length()){
   				sb.replace(index, end, replaceWith);
   			}
   		}
   		return sb.toString();
   		
   	}  	
   	
	/**
	 * Null is stored as BLANK_VARIANTS so later lookups see an empty array.
	 */
	public void setCurrentVariables(Variant[] variables) {
		this.currentVariables = (variables == null?BLANK_VARIANTS:variables);
	}
	
	/**
	 * Assigns by name, searching declared variables before inputs, so a variable hides an input
	 * with the same name; a name found in neither list throws.
	 */
	public void setVariableValue(String variableName, Variant value) throws WFRRuleException{
		int pos = -1;
		boolean isVar = false;
		boolean isIn = false;
		
		if(variableNames != null){
			for(pos = 0; pos < variableNames.length; pos++){
				if(variableNames[pos].equals(variableName)){
					isVar = true;
					break;
				}
			}
		}
		if(!isVar){
			if(inputNames != null){
				for(pos = 0; pos < inputNames.length; pos++){
					if(inputNames[pos].equals(variableName)){
						isIn = true;
						break;
					}
				}				
			}
		}
		
		// pos is the index where the matching loop stopped with a match.
		if(isVar){
			currentVariables[pos] = value;
		}else if(isIn){
			currentInputs[pos] = value;
		}else{
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_VARIABLE_NOT_FOUND, variableName, ruleName);
		}
	}

   	/**
   	 * Looks a name up the same way as setVariableValue; a name that is not found, or an input
   	 * whose index lies beyond the supplied inputs, stops the rule and its descendants before
   	 * throwing.
   	 */
   	public Variant getVariableValueByName(String varName) throws WFRRuleException {
   		Variant value = null;
   		int pos = -1;
   		boolean isVar = false;
   		boolean isIn = false;
   		
   		if(variableNames != null){
   			for(pos = 0; pos < variableNames.length; pos++){
   				if(variableNames[pos].equals(varName)){
   					isVar = true;
   					break;
   				}
   			}
   		}
   		if(!isVar){
   			if(inputNames != null){
   				for(pos = 0; pos < inputNames.length; pos++){
   					if(inputNames[pos].equals(varName)){
   						isIn = true;
   						break;
   					}
   				}				
   			}
   		}
   		
   		if(isVar){
   			value = currentVariables[pos];
   		}else if(isIn){
   			// Fewer inputs can be supplied than the names declared, so the index is checked
   			// against the actual array.
   			if ((currentInputs.length > pos)) {
                           value = currentInputs[pos];
   			} else {
     			    stop();
                     throw new WFRRuleException(ExceptionMessage.ERROR_RULE_VARIABLE_NOT_FOUND, varName,ruleName);
   			}
   		}else{
   			// stop() runs before the throw so that running descendants also end at their next
   			// interrupt check.
   			stop();
            throw new WFRRuleException(ExceptionMessage.ERROR_RULE_VARIABLE_NOT_FOUND,varName, ruleName);
   		}

   		return value;
   	}
	
	public final Variant[] getCurrentVariables() {
		return (currentVariables == null?BLANK_VARIANTS:currentVariables);
	}

	public final Variant[] getCurrentInputs() {
		return (currentInputs == null?BLANK_VARIANTS:currentInputs);
	}

	public long getCurrentStepTime() {
		return currentDebugStepTime == null?0:currentDebugStepTime.longValue();
	}

	public String getLastAnalyzedBreakPointName() {
		return lastAnalyzedBreakPointName == null?"":lastAnalyzedBreakPointName;
	}

	public String getBreakPointName() {
		return breakPointName;
	}	
	
	public String getRuleName(){
  		return this.ruleName;
  	}
  	
  	public void setRuleName(String ruleName) {
  		this.ruleName = ruleName;
  	}

	public String[] getVariableNames() {
		return variableNames;
	}
	
	public String[] getInputNames() {
		return inputNames;
	}	
	
	/**
	 * Created on first use for this client's system and session, then reused by this instance.
	 */
	protected final ProfileManager getProfileManager(){
		if(profileManager == null){
			profileManager = ProfileManager.getProfileManager(client.getSystem(), client.getSessionID());
		}
		return profileManager;
	}
	
	/**
	 * Created on first use for this client's session and system; breakpoints and step flags are
	 * read through it.
	 */
	protected final DebugManager getDebugManager(){
		if(debugManager == null){
			debugManager = DebugManager.getDebugManager(client.getSessionID(), client.getSystem());
		}
		return debugManager;		
	}
	
	/**
	 * Returns the named component of the form with the given GUID, or null when no such form
	 * exists.
	 */
	protected final WFRComponent findComponent(String formGUID, String componentName){
		WFRComponent c = null;	
		WFRForm form = client.getSystem().getFormByGuid(formGUID);
		if (form != null) {
			c = form.getComponentByName(componentName);
		}
		return c;		
	}
	
	 /**
	  * Shared by every rule in the JVM and only feeds the start and end log lines.
	  */
	 private static int stackLevel = 0;

	/**
	 * Creates an instance already bound to its context, the same binding getNewInstance applies to
	 * clones.
	 */
	public WFRRule(WFRRuleManager manager, DBConnection con, WFRRuleClient client, WFRFormData fields) {		
		create(manager, con, client, fields);
	}

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	/**
	 * Holds the database objects opened during the current run; start() replaces it and end()
	 * empties it.
	 */
	protected List<Object> openedResultSetList;

	protected Resources resources;
	protected boolean running;
	/**
	 * Inputs stored by setInputs for call(); they are separate from currentInputs, which the name
	 * lookups read.
	 */
	private Variant[] inputs;	
	
	protected String breakPointName = "";
	private DebugManager debugManager;
	protected String lastAnalyzedBreakPointName;
	
	protected Date startTime;
	protected Date endTime;
	/**
	 * Child rule instances cached by rule name for callRule outside development mode; end() clears
	 * it.
	 */
	protected HashMap<String,WFRRule> called = new HashMap<String,WFRRule>();
	protected FlowAuditTime flowAuditTime;

	/**
	 * Taken from defaultTimeout when the instance is created; setTimeout overrides it.
	 */
	protected long maxExecutionTime = defaultTimeout;
	protected long subflowsTime;	
	private ProfileManager.ProfileFlow profileFlow;
	private ProfileManager profileManager;
	
	protected boolean audit;
	
	/**
	 * Start of the debug step clock in System.nanoTime units; only the root's value is read,
	 * through getDebugStepProfileTime.
	 */
	protected Long debugStepProfileTime;
	protected Long currentDebugStepTime;
}
