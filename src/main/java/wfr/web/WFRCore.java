/*
 * Servlet that treats GET and POST alike by forwarding each request to a page named in one of its
 * request parameters. process reads that parameter, trims it, appends a fixed suffix and
 * dispatches to the resulting path with the same request and response.
 */
package wfr.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

public class WFRCore extends HttpServlet{
	private static final long serialVersionUID = -7833488598289763222L;

	public void doGet(
			HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, IOException {
		process( request, response);
	}

	public void process(
			HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, IOException {
		// If the parameter is absent, page is null and trim throws NullPointerException before any
		// forward.
		String page = request.getParameter(a.a(""));
		request.getRequestDispatcher(page.trim()+a.a("")).forward(request, response);
	}	

	public void doPost(
			HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, IOException {
		process( request, response);

	}

}
