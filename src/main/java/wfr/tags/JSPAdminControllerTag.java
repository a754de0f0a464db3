/*
 * Prepares an admin JSP page by binding the WFRConfig context to the current request, reusing or
 * creating an HTMLAdminInterface stored in the session, exposing it as a page attribute and
 * optionally checking JSP access. Any failure is logged and written out as a script block holding
 * the stack trace. It is then handled by type: a user who is not logged in gets the logon screen
 * from the interface, and any other exception forwards the request to another page.
 */
package wfr.tags;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import unnamed.a;

import wfr.exceptions.WFRUserNotLogged;
import wfr.sys.HTMLInterface.HTMLAdminInterface;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class JSPAdminControllerTag extends SimpleTagSupport {

	private static final Logger logger =
		Logger.getLogger(JSPAdminControllerTag.class);

	/**
	 * Defaults to true, so the access check runs unless the page turns it off.
	 */
	private Boolean requiresAuthentication = true;

	public Boolean getRequiresAuthentication() {
		return this.requiresAuthentication;
	}

	@Override
	public void doTag() throws JspException, IOException {

		PageContext page = (PageContext) this.getJspContext();
		HttpServletRequest request = (HttpServletRequest) page.getRequest();
		HttpServletResponse response =
			(HttpServletResponse) page.getResponse();
		// The response writer, not page.getOut, is used on the error path below.
		PrintWriter writer = response.getWriter();

		Resources resources = Resources.getInstance(request);

		WFRConfig.setContext(page.getServletContext(), request);

		HTMLAdminInterface intr = null;

		try {

			// Kept in the session, so one interface serves all admin pages of a session and is
			// built only on the first request.
			intr = (HTMLAdminInterface) request.getSession().getAttribute(
				a.a(""));
			if (intr == null) {
				intr = new HTMLAdminInterface(resources);
				request.getSession().setAttribute(a.a(""),
					intr);
			}

			page.setAttribute(a.a(""), intr);

			// When false, the access check is skipped entirely and the page renders without it.
			if (this.requiresAuthentication)
				intr.checkJSPAccess(page.getOut());

		} catch (Exception e) {

			// Empty string when the parameter is absent, so logging and the logon screen never get
			// null.
			String userId = request.getParameter(a.a(""));
			if (userId == null)
				userId = "";
			logger.error("SYSTEM", userId, e);

			writer.println("<script type=\"text/javascript\" "
				+ "language=\"JavaScript1.2\">");
			writer.println(a.a(""));
			writer.println(Functions.getStackTrace(e, resources));
			writer.println(a.a(""));
			writer.println("</script>");

			// Rethrowing inside a try dispatches on the exception's runtime type; the
			// WFRUserNotLogged handler must stay before the general Exception one.
			try {
				throw e;
			} catch (WFRUserNotLogged e1) {
				logger.error("SYSTEM", userId, e1);
				try {
					// intr is still null when reading the session attribute failed, and in that
					// case no logon screen is drawn.
					if (intr != null)
						intr.designLogon(writer, userId, e1);
				} catch (Exception e2) {
					logger.error("SYSTEM", userId, e2);
				}
			} catch (Exception e1) {
				try {
					// The target is built from fixed text plus Settings.PAGES_EXTENSION; a
					// ServletException from forward is only logged, while an IOException leaves
					// doTag.
					request.getRequestDispatcher(
						a.a("")
							+ Settings.PAGES_EXTENSION).forward(
						request, response);
					logger.error("SYSTEM", userId, e1);
				} catch (ServletException e2) {
					logger.error("SYSTEM", userId, e2);
				}
			}
		}

	}

	public void setRequiresAuthentication(Boolean value) {
		this.requiresAuthentication = value;
	}

} // Fim class
