/*
 * Forwards the current request, within the same web application, to the file name stored in the
 * "fileName" request attribute, keeping any query string. METDaemonRule sets that attribute before
 * returning this match, so execute depends on that order.
 */
package com.solrenor.metdaemonrewrite;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;

public class METDaemonMatch extends RewriteMatch {
    @Override
    public boolean execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
       String queryString = request.getQueryString();
       String fileName = (String) request.getAttribute("fileName");
       
       StringBuilder newURI = new StringBuilder(512);
       // fileName is a bare name with no directory, so the dispatcher resolves it relative to the
       // current request path; "/docs/report" would forward to "report.pdf" in the same folder.
       newURI.append(fileName);
       if(queryString != null) {
           newURI.append("?").append(request.getQueryString());
       }
       RequestDispatcher rd = request.getRequestDispatcher(newURI.toString());
       rd.forward(request, response);

       return true;
    }

}
