/*
 * Serves as the base for servlet actions: the constructor binds the request, response and session,
 * finds or creates the session's HTMLInterface, and takes the system, data and resources from it.
 * doAction then runs a fixed pipeline of beforeExecute, output setup, cache headers, the
 * authentication, authorization and manager checks, the subclass's execute, and afterExecute.
 * Subclasses choose behaviour through protected flags such as outputType, isCacheable and the
 * check flags, and these must be set before doAction because the pipeline reads them. Parameter
 * helpers return converted, non-null strings or numeric defaults.
 */
package wfr.web;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRAccessDenied;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRUserNotLogged;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.InnerPrintWriter;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.Resources;
import wfr.util.Settings;

public abstract class Action implements Serializable {

	protected String dataConnection;
	/**
	 * defineOutput handles only PRINT_WRITER and OUTPUT_STREAM; any other value leaves both out
	 * and outputStream unset.
	 */
	protected int outputType = PRINT_WRITER;
	protected String form;
	/**
	 * OUTPUT_STREAM and POST_METHOD share the value 1 but are compared against different fields.
	 */
	public static final int OUTPUT_STREAM = 1;
	/**
	 * Starts as GET_METHOD; the constructor switches it to POST_METHOD when the request method
	 * matches, and searchURLMethodType may override it from a parameter.
	 */
	protected int methodType = GET_METHOD;
	protected OutputStream outputStream;
	public static final int PRINT_WRITER = 0;
	protected boolean showLoadTime = true;
	protected PrintWriter out;
	protected WFRData data;
	protected HttpServletResponse response;
	protected boolean isCacheable = true;
	protected boolean isInnerPrintWriter;
	protected boolean checkRuleAuthorization;
	protected boolean allowsExternalAccess;
	protected HttpServletRequest request;
	protected HttpSession session;
	protected boolean requiresAuthentication = false;
	protected Resources resources;
	public static final int POST_METHOD = 1;
	protected boolean requiresManagerUser = false;
	protected boolean checkFormAuthorization;
	protected WFRSystem system;
	private static final long serialVersionUID = -5230064406637868652L;
	protected HTMLInterface htmlInterface;
	public static final int GET_METHOD = 2;
	protected ServletContext servletContext;
	protected boolean checkReportAuthorization;

	public int getOutputType() {
		return outputType;
	}


	protected abstract void execute() throws Exception;

	public Action(HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) throws Exception {
		this(request, response, servletContext, true);
	}

	/**
	 * With sysIsRequired false, a missing or system-less interface in the session raises
	 * ERROR_SYSTEM_NOT_LOADED instead of creating one.
	 */
	public Action(HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext, boolean sysIsRequired) throws Exception {
		this.request = request;
		this.response = response;
		session = request.getSession();
		this.servletContext = servletContext;
		form = getParameter(a.a(""));
		dataConnection = getParameter(a.a(""));
		boolean ok = true;
		String sysId = getParameter(a.a(""));
		// The session key is a fixed prefix followed by the sysId parameter, so one session can
		// hold one interface per system id.
		htmlInterface = (HTMLInterface) request.getSession()
				.getAttribute(a.a("") + sysId);
		if (htmlInterface == null || htmlInterface.getSystem() == null) {
			if (sysIsRequired) {
				// The newly created instance is not put into the session here; this constructor
				// only exposes it as a request attribute.
				htmlInterface = HTMLInterface.getInstance(request);
				htmlInterface.setRemoteAddress(request.getRemoteAddr());
				htmlInterface.setRemoteHost(request.getRemoteHost());
			} else {
				ok = false;
			}
		}
		if (ok) {
			// A closed system has its session entry removed before the exception, so a retry of
			// the request creates a new interface.
			if (htmlInterface.getSystem().isClosed()) {
				request.getSession().removeAttribute(a.a("") + sysId);
				throw new WFRException(ExceptionMessage.INFO_SYSTEM_RELOADED_TRY_AGAIN);
			}
			request.setAttribute(a.a(""), htmlInterface);
			system = htmlInterface.getSystem();
			data = htmlInterface.getData();
			resources = htmlInterface.getResources();
			if (request.getMethod().equals(a.a(""))) {
				methodType = POST_METHOD;
			}
		} else {
			throw new WFRException(ExceptionMessage.ERROR_SYSTEM_NOT_LOADED);
		}
	}


	/**
	 * Trims before parsing, so " 42 " gives 42; blank input gives 0 and non-numeric input throws
	 * NumberFormatException.
	 */
	protected int getIntegerParameter(String sParam) {
		int r;
		String param;
		r = 0;
		param = getParameter(sParam);
		if (param != null && param.trim().length() != 0) {
			r = Integer.parseInt(param.trim());
		}
		return r;
	}

	
	public void setShowLoadTime(boolean value) {
		showLoadTime = value;
	}
	
	
	/**
	 * Never returns null. When Settings.CHARSET matches the tested value, conversion is skipped if
	 * the request's flag parameter is true; otherwise fromISOtoBASE is always applied.
	 */
	protected String getParameter(String name) {
		String param = request.getParameter(name);
		boolean isISOCharacter = Functions.stringToBoolean(request.getParameter(a.a("")));
		if (Settings.CHARSET.equalsIgnoreCase("")) {
			if (!isISOCharacter) {
				param = Functions.fromISOtoBASE(param);
			}
		} else {
			param = Functions.fromISOtoBASE(param);
		}
		return param == null ? "" : param;
	}
	
	
	public HTMLInterface getHtmlInterface() {
		return htmlInterface;
	}
	
	
	protected void checkAuthentication() throws Exception {
		if (requiresAuthentication) {
			htmlInterface.checkAccess(true);
		}
	}
	
	
	/**
	 * Only 1 or 2 are accepted, so "1" selects POST_METHOD while "5" or non-numeric text keeps the
	 * current method.
	 */
	protected void searchURLMethodType() {
		String sMethodType = getParameter(a.a(""));
		if (Functions.isNumeric(sMethodType)) {
			int mt = Integer.parseInt(sMethodType.trim());
			if (mt == GET_METHOD || mt == POST_METHOD) {
				methodType = mt;
			}
		}
	}
	
	
	protected boolean getBooleanParameter(String name) {
		String value = getParameter(name);
		return Functions.stringToBoolean(value);
	}
	
	
	public void setServletContext(ServletContext value) {
		servletContext = value;
	}
	
	
	/**
	 * Output is defined first because checkAuthorization passes out to logonSys and executeRule.
	 */
	private void _beforeExecute() throws Exception {
		defineOutput();		
		defineCache();
		checkAuthentication();
		checkAuthorization();
		checkManagerUser();
	}
	
	
	public void setAllowsExternalAccess(boolean value) {
		allowsExternalAccess = value;
	}
	
	
	public String getForm() {
		return form;
	}


	/**
	 * The servlet API allows only one of getWriter and getOutputStream on a response, so
	 * outputType must not change after this runs.
	 */
	protected void defineOutput() throws Exception {
		switch (outputType) {
			case OUTPUT_STREAM:
				boolean ok = false;
				if (!ok) {
					outputStream = response.getOutputStream();
				}
				break;
			case PRINT_WRITER:
				if (isInnerPrintWriter) {
					out = new InnerPrintWriter(response.getWriter());
				} else {
					out = response.getWriter();
				}
				break;
		}
	}
	
	
	public boolean isShowLoadTime() {
		return showLoadTime;
	}
	
	
	public void setOutputStream(OutputStream value) {
		outputStream = value;
	}
	

	public boolean isCheckReportAuthorization() {
		return checkReportAuthorization;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	protected void afterExecute() throws Exception {
	}

	public void setResponse(HttpServletResponse value) {
		response = value;
	}

	public boolean isInnerPrintWriter() {
		return isInnerPrintWriter;
	}

	public void setData(WFRData value) {
		data = value;
	}

	public void setSession(HttpSession value) {
		session = value;
	}

	public boolean isCacheable() {
		return isCacheable;
	}

	public void setRequiresManagerUser(boolean value) {
		requiresManagerUser = value;
	}

	protected boolean isPostMethod() {
		return methodType == POST_METHOD;
	}

	public WFRData getData() {
		return data;
	}

	public boolean isCheckRuleAuthorization() {
		return checkRuleAuthorization;
	}

	public boolean isRequiresManagerUser() {
		return requiresManagerUser;
	}

	public void setOutputType(int value) {
		outputType = value;
	}

	/**
	 * Aligns the session timeout with the interface, connects with this request's dataConnection,
	 * and flags the request through an attribute.
	 */
	protected void allowsAnonymousAccess() throws Exception {
		if (session.getMaxInactiveInterval() != htmlInterface.getSessionTime()) {
			session.setMaxInactiveInterval(htmlInterface.getSessionTime());
		}
		htmlInterface.connect(dataConnection);
		request.setAttribute(a.a(""), true);
	}

	public void setCheckRuleAuthorization(boolean value) {
		checkRuleAuthorization = value;
	}

	public void setInnerPrintWriter(boolean value) {
		isInnerPrintWriter = value;
	}

	/**
	 * Only non-cacheable actions get the extra headers; the date header is set to 0, the epoch.
	 */
	protected void defineCache() {
		if (!isCacheable) {
			response.setHeader(a.a(""),a.a(""));
			response.setHeader(a.a(""), a.a(""));
			response.setDateHeader(a.a(""), 0);
		}
	}

	public void setRequest(HttpServletRequest value) {
		request = value;
	}

	protected void sendRedirect(String path) throws IOException {
		response.sendRedirect(path);
	}

	protected float getFloatParameter(String sParam) {
		float r;
		String param;
		r = 0.0F;
		param = getParameter(sParam);
		if (param != null && param.trim().length() != 0) {
			r = Float.parseFloat(param.trim());
		}
		return r;
	}

	/**
	 * True either for GET_METHOD or when a parameter reads "true" under Boolean.parseBoolean,
	 * ignoring case.
	 */
	protected boolean isGetMethod() {
		boolean isGet = false;
		if (getParameter(a.a("")) != null) {
			isGet = Boolean.parseBoolean(getParameter(a.a("")));
		}
		return (methodType == GET_METHOD || isGet);
	}

	/**
	 * Writes a fixed sequence of lines to the given writer, not necessarily to the out field.
	 */
	protected void reloadParent(PrintWriter out) {
		out.println("");
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	public boolean isRequiresAuthentication() {
		return requiresAuthentication;
	}

	public HttpSession getSession() {
		return session;
	}

	public void setSystem(WFRSystem value) {
		system = value;
	}

	public void setMethodType(int value) {
		methodType = value;
	}

	public void setForm(String value) {
		form = value;
	}

	public void setOut(PrintWriter value) {
		out = value;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public boolean isCheckFormAuthorization() {
		return checkFormAuthorization;
	}

	/**
	 * The focusParent line is added just before the final two lines.
	 */
	protected void reloadParentOpener(PrintWriter out, boolean focusParent) {
		out.println("");
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		if (focusParent) {
			out.println(a.a(""));
		}
		out.println(a.a(""));
		out.println("");
	}

	
	public void setHtmlInterface(HTMLInterface value) {
		htmlInterface = value;
	}

	
	/**
	 * Dispatches on the server with the same request and response, unlike sendRedirect, which
	 * sends the client a redirect.
	 */
	protected void forward(String path) throws ServletException, IOException {
		request.getRequestDispatcher(path).forward(request, response);		
	}


	protected void reloadParentOpener(PrintWriter out) {
		reloadParentOpener(out, true);
	}

	public void setCacheable(boolean value) {
		isCacheable = value;
	}

	
	/**
	 * beforeExecute runs before output and checks are set up, so a subclass can change flags
	 * there; an exception at any step skips execute and afterExecute.
	 */
	public void doAction() throws Exception {
		beforeExecute();
		_beforeExecute();
		long length = 0;
		if (showLoadTime) {
			length = System.currentTimeMillis();
		}
		execute();
		afterExecute();
	}

	protected String getTrimParameter(String sParam) {
		return getParameter(sParam).trim();
	}


	public void setRequiresAuthentication(boolean value) {
		requiresAuthentication = value;
	}

	
	public void setCheckReportAuthorization(boolean value) {
		checkReportAuthorization = value;
	}


	protected double getDoubleParameter(String sParam) {
		double r;
		String param;
		r = 0;
		param = getParameter(sParam);
		if (param != null && param.trim().length() != 0) {
			r = Double.parseDouble(param.trim());
		}
		return r;
	}

	protected void beforeExecute() throws Exception {
	}

	public boolean isAllowsExternalAccess() {
		return allowsExternalAccess;
	}

	public PrintWriter getOut() {
		return out;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setCheckFormAuthorization(boolean value) {
		checkFormAuthorization = value;
	}

	/**
	 * Throws WFRAccessDenied only when requiresManagerUser is set and the interface is not a
	 * manager.
	 */
	protected void checkManagerUser() throws WFRAccessDenied {
		if (requiresManagerUser) {
			checkManager();
		}
	}

	
	public WFRSystem getSystem() {
		return system;
	}

	
	public HttpServletRequest getRequest() {
		return request;
	}

	
	protected void checkManager() throws WFRAccessDenied {
		if (!htmlInterface.isManager()) {
			throw new WFRAccessDenied(ExceptionMessage.ERROR_LOG_LIKE_MANAGER);
		}
	}


	public int getMethodType() {
		return methodType;
	}

	
	/**
	 * When one parameter holds the tested value and the interface is not authenticated, it logs on
	 * with two further parameters and runs a rule with empty form data; a WFRUserNotLogged from
	 * that step becomes WFRException.
	 */
	protected void checkAuthorization() throws Exception {
		try {
			if ("".equals(getParameter(a.a("")))) {
				if (!htmlInterface.isAuthenticated()) {
					htmlInterface.logonSys(out, getParameter(a.a("")),
							getParameter(a.a("")), dataConnection,
							request, response, true, false);
					htmlInterface.executeRule(htmlInterface.getSystem(), a.a(""), new WFRFormData(),
							out, request, response, true);
				}
			}
		} catch (WFRUserNotLogged e) {
			throw new WFRException(ExceptionMessage.ERROR_CANNOT_ACCESS_EXTERNAL_FORM_NOT_LOADED);
		}
		// With no data yet, a logon with fixed arguments is tried when the system's authentication
		// property matches the tested value.
		if (htmlInterface.getData() == null) {
			if (system.getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a(""))) {
				htmlInterface.logonSys(out, a.a(""), a.a(""), null,
						request, response, false, false);
			}
		}
		// Only the part before the first underscore is checked, so form "ABC_2" is checked as
		// "ABC".
		if (checkFormAuthorization) {
			String s = form;
			int i = s.indexOf('_');
			if (i != -1) {
				s = s.substring(0, i);
			}
			htmlInterface.checkFormAuthorization(s);
		}
		
		// The route is the first non-empty of three parameters; getParameter never returns null,
		// so length() is never called on null.
		if (checkRuleAuthorization) {
			String route = getParameter(a.a(""));
			if (route.length() == 0) {
				route = getParameter(a.a(""));
			}
			if (route.length() == 0) {
				route = getParameter(a.a(""));
			}
			htmlInterface.checkRuleAuthorization(route, form);
		}
		
		if (checkReportAuthorization) {
			htmlInterface.checkReportAuthorization(getParameter(a.a("")));
		}
		
		// Anonymous access is set up only for external-access actions that are still
		// unauthenticated after the logon attempts above.
		if (allowsExternalAccess && !htmlInterface.isAuthenticated()) {
			allowsAnonymousAccess();
		}
		// Reread because the logon steps above may have replaced the interface's data.
		data = htmlInterface.getData();
	}
	
	
}
