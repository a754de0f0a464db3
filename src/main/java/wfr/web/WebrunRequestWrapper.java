/*
 * Implements HttpServletRequest with inert behavior: every method returns null, zero or false, or
 * does nothing. The only exception is the no-argument getSession, which returns a session object
 * created together with this wrapper. Code given this object gets a stable session id for each
 * wrapper, but no parameters, headers, attributes, locale or dispatcher.
 */
package wfr.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

public class WebrunRequestWrapper implements HttpServletRequest {

	/**
	 * Created once per wrapper, so repeated getSession() calls return the same session and
	 * therefore the same id.
	 */
	private WebrunSessionWrapper session = new WebrunSessionWrapper();

	public ServletContext getServletContext() {
		return null;
	}

	public BufferedReader getReader() throws IOException {
		return null;
	}

	public Cookie[] getCookies() {
		return null;
	}

	/**
	 * Returns 0 for any header name, just as getIntHeader does.
	 */
	public long getDateHeader(String name) {
		return 0;
	}

	public int getRemotePort() {
		return 0;
	}

	public AsyncContext startAsync() {
		return null;
	}

	public Collection<Part> getParts() throws IOException,
	IllegalStateException, ServletException {
		return null;
	}

	public int getServerPort() {
		return 0;
	}

	/**
	 * setAttribute discards its value, so an attribute set on this request is never read back.
	 */
	public Object getAttribute(String name) {
		return null;
	}

	public String getRemoteUser() {
		return null;
	}

	public String getRealPath(String path) {
		return null;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	/**
	 * Parameter lookups yield null for every name here, in getParameter, getParameterNames and
	 * getParameterMap as well.
	 */
	public String[] getParameterValues(String name) {
		return null;
	}

	public String getServerName() {
		return null;
	}

	public void setCharacterEncoding(String env)
	throws UnsupportedEncodingException {

	}

	public void setAttribute(String name, Object o) {

	}

	public boolean isRequestedSessionIdValid() {
		return false;
	}

	public String getContentType() {
		return null;
	}

	public DispatcherType getDispatcherType() {
		return null;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public String getContextPath() {
		return null;
	}

	/**
	 * Returns null, so code that forwards through this request gets a NullPointerException when it
	 * calls forward.
	 */
	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	public String getParameter(String name) {
		return null;
	}

	public String getPathTranslated() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public AsyncContext getAsyncContext() {
		return null;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	/**
	 * Returns the same WebrunSessionWrapper on every call.
	 */
	public HttpSession getSession() {
		return session;
	}

	public void login(String username, String password) throws ServletException {

	}

	public String getServletPath() {
		return null;
	}

	/**
	 * Returns null, not a default locale.
	 */
	public Locale getLocale() {
		return null;
	}

	public String getCharacterEncoding() {
		return null;
	}

	public String getScheme() {
		return null;
	}

	public String getQueryString() {
		return null;
	}

	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	public boolean isSecure() {
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Enumeration getAttributeNames() {
		return null;
	}

	public Part getPart(String name) throws IOException,
	IllegalStateException, ServletException {
		return null;
	}

	public String getRemoteHost() {
		return null;
	}

	public int getLocalPort() {
		return 0;
	}

	public StringBuffer getRequestURL() {
		return null;
	}

	public Enumeration getHeaderNames() {
		return null;
	}

	public Enumeration getHeaders(String name) {
		return null;
	}

	public String getRequestURI() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Enumeration getLocales() {
		return null;
	}

	public String getAuthType() {
		return null;
	}

	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Map getParameterMap() {
		return null;
	}

	public String getLocalName() {
		return null;
	}

	public void logout() throws ServletException {

	}

	public String getMethod() {
		return null;
	}

	/**
	 * Reports a body length of 0, and getInputStream and getReader return null.
	 */
	public int getContentLength() {
		return 0;
	}

	public boolean isAsyncStarted() {
		return false;
	}

	public ServletInputStream getInputStream() throws IOException {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Enumeration getParameterNames() {
		return null;
	}

	public String getHeader(String name) {
		return null;
	}

	public boolean authenticate(HttpServletResponse response)
	throws IOException, ServletException {
		return false;
	}

	public String getPathInfo() {
		return null;
	}

	public String getLocalAddr() {
		return null;
	}

	public void removeAttribute(String name) {

	}

	/**
	 * Unlike getSession(), returns null even when create is true.
	 */
	public HttpSession getSession(boolean create) {
		return null;
	}

	public AsyncContext startAsync(ServletRequest servletRequest,
			ServletResponse servletResponse) {
		return null;
	}

	public int getIntHeader(String name) {
		return 0;
	}

	public String getProtocol() {
		return null;
	}

	public String getRequestedSessionId() {
		return null;
	}

	public String getRemoteAddr() {
		return null;
	}

	public String changeSessionId() {
		return null;
	}

	public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws IOException, ServletException {
		return null;
	}

	public long getContentLengthLong() {
		return 0;
	}

}
