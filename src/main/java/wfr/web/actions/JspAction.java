package wfr.web.actions;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wfr.web.Action;

/**
 * The action behind a JSP page (JSPControllerTag): it opens the system, checks access as the tag asks,
 * and leaves the page's own body to write the output.
 */
public class JspAction extends Action {

	private static final long serialVersionUID = 1L;

	public JspAction(HttpServletRequest req, HttpServletResponse res, ServletContext serv) throws Exception {
		super(req, res, serv);
	}

	@Override
	protected void execute() throws Exception {
	}
}
