/*
 * Implements HttpSession with no storage: values passed in are dropped, lookups return null, times
 * and intervals are zero, and invalidate does nothing. Only getId carries data, a GUID generated
 * when the object is constructed, so each instance keeps one id for its whole lifetime.
 */
package wfr.web;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import wfr.util.RandomGUID;

public class WebrunSessionWrapper implements HttpSession {

	/**
	 * Set once at construction, and no method writes it afterwards.
	 */
	private String guid = RandomGUID.newGUID();
	
	public void invalidate() {

	}
	public long getLastAccessedTime() {
		return 0;
	}
	@SuppressWarnings("deprecation")
	public HttpSessionContext getSessionContext() {
		return null;
	}
	public Object getAttribute(String name) {
		return null;
	}
	@SuppressWarnings("rawtypes")
	public Enumeration getAttributeNames() {
		return null;
	}
	public void setMaxInactiveInterval(int interval) {

	}
	public Object getValue(String name) {
		return null;
	}
	public void setAttribute(String name, Object value) {

	}
	public void removeAttribute(String name) {

	}
	public long getCreationTime() {
		return 0;
	}
	public String getId() {
		return guid;
	}
	public void removeValue(String name) {

	}
	public String[] getValueNames() {
		return null;
	}
	public void putValue(String name, Object value) {

	}
	public int getMaxInactiveInterval() {
		return 0;
	}
	public ServletContext getServletContext() {
		return null;
	}
	public boolean isNew() {
		return false;
	}
	

}
