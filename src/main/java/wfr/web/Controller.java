/*
 * Handles GET and POST alike. process turns the servlet path into an action name, builds one of
 * five fixed Action types, and runs doAction between beginWork and endWork on its HTML interface.
 * Request and response are held in HTMLInterface thread-locals until it returns. An unknown name
 * answers 404, and any exception goes to handleException.
 */
package wfr.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.web.actions.FormAction;
import wfr.web.actions.JspAction;
import wfr.web.actions.OpenAction;
import wfr.web.actions.SaveshortcutAction;
import wfr.web.actions.TreeViewLoadAction;

/**
 * Dispatches a request to the Action it names: the last part of the path without its extension
 * (e.g. open.do -> OpenAction), runs it within the request's work, and renders its errors.
 */
public class Controller extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(Controller.class);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		process(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		process(request, response);
	}

	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String name = request.getServletPath();
		// For /app/open.do this leaves open.do, and the cut at the first dot then gives open; a
		// name without a dot stays whole.
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.indexOf('.') >= 0) {
			name = name.substring(0, name.indexOf('.'));
		}
		Action action = null;
		// These are cleared in the finally below, so a pooled thread carries no request over into
		// the next one.
		HTMLInterface.CURRENT_REQUEST.set(request);
		HTMLInterface.CURRENT_RESPONSE.set(response);
		try {
			action = createAction(name, request, response);
			if (action == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, name);
				return;
			}
			action.getHtmlInterface().beginWork(request);
			try {
				action.doAction();
			} finally {
				// endWork runs even when doAction throws, and the exception still reaches
				// handleException.
				action.getHtmlInterface().endWork(request);
			}
		} catch (Exception e) {
			try {
				handleException(request, response, action, e);
			} catch (Exception e1) {
				// A failure while reporting the error is wrapped for the container.
				throw new ServletException(e1);
			}
		} finally {
			HTMLInterface.CURRENT_REQUEST.remove();
			HTMLInterface.CURRENT_RESPONSE.remove();
		}
	}

	/**
	 * Names match case-sensitively; anything else, such as Open, gives null.
	 */
	private Action createAction(String name, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (name.equals("open")) {
			return new OpenAction(request, response, getServletContext());
		} else if (name.equals("form")) {
			return new FormAction(request, response, getServletContext());
		} else if (name.equals("treeViewLoad")) {
			return new TreeViewLoadAction(request, response, getServletContext());
		} else if (name.equals("saveshortcut")) {
			return new SaveshortcutAction(request, response, getServletContext());
		} else if (name.equals("jsp")) {
			return new JspAction(request, response, getServletContext());
		}
		return null;
	}

	/**
	 * Logs the error and writes it to the response in the form the output asks (Functions.formatFinalException).
	 * The action is null when it failed before it was made.
	 */
	public static void handleException(HttpServletRequest request, HttpServletResponse response, Action action, Exception e) throws Exception {
		// Without an action, the resources come from the request.
		Resources resources = action != null ? action.getHtmlInterface().getResources() : Resources.getInstance(request);
		logger.error(e);
		// A content type the action already set is kept; only an unset one becomes text/html.
		if (response.getContentType() == null) {
			response.setContentType("text/html");
		}
		// Uses the action's own writer when it has one, so the error lands in the same stream the
		// action wrote to.
		PrintWriter out = action != null && action.getOut() != null ? action.getOut() : response.getWriter();
		if (action != null && action.getSystem() != null) {
			Functions.formatFinalException(e, out, response, resources, null, action.getSystem().getApplicationResources());
		} else {
			Functions.formatFinalException(e, out, response, resources);
		}
		out.flush();
	}
}
