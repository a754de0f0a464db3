/*
 * Lets a request for a path with no file of its own be served by a file of the same name plus a
 * known extension. matches decodes the URI, strips the context path, maps it to disk through the
 * ServletContext saved by init, and declines paths that already exist. It then tries each
 * extension in order. On the first visible match it stores "extension" and "fileName" on the
 * request and returns a METDaemonMatch that forwards there. init must run before matches, or sc is
 * null.
 */
package com.solrenor.metdaemonrewrite;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;
import org.tuckey.web.filters.urlrewrite.extend.RewriteRule;

public class METDaemonRule extends RewriteRule {

    private ServletContext sc;

    public boolean init(ServletContext sc) {
        this.sc = sc;
        return true;
    }

    @Override
    public RewriteMatch matches(HttpServletRequest request, HttpServletResponse response) {
        String requestURI = request.getRequestURI();
        if(requestURI == null) {
            return null;
        }
        // A request for the bare context root, such as "/app" with no trailing slash, is left
        // alone.
        if(requestURI.equals(request.getContextPath())) {
            return null;
        }        
        try {
            // Decoding lets "%20" match real spaces on disk. If decoding fails on a malformed
            // escape, the raw URI is kept.
            requestURI = URLDecoder.decode(requestURI, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignore) {}
        // For example, "/app/Q1 report" with context "/app" becomes "/Q1 report", which
        // getRealPath resolves under the web root.
        if(requestURI.startsWith(request.getContextPath())) {
            requestURI = requestURI.substring(request.getContextPath().length());
        }

        if(requestURI.equals("/favicon.ico")) {
            return null;
        }
        
        String realPath = sc.getRealPath(requestURI);
        if(realPath == null) {
            return null;
        }

        File f = new File(realPath);
        // Files and directories that already exist are served normally, and hidden paths are never
        // rewritten.
        if (f.isFile() || f.isDirectory() || f.isHidden()) {
            return null;
        }

        File testFile = null;
        
        ArrayList<String> extList = new ArrayList<>();
        extList.add(".pdf");
        extList.add(".doc");
        extList.add(".docx");
        extList.add(".png");
        extList.add(".bmp");
        extList.add(".jpg");
        extList.add(".xls");
        extList.add(".xlsx");
        extList.add(".xlsm");
        extList.add(".rtf");
        extList.add(".rpt");
        extList.add(".txt");
        extList.add(".tif");
        extList.add(".tmp");
        extList.add(".xps");
        
        // Extra extensions from this comma-separated attribute are trimmed and appended after the
        // built-ins, so a built-in extension wins a tie. Each entry needs its leading dot, because
        // it is concatenated directly onto the path.
        String addStr = (String) request.getAttribute("additionalExtensions");
        if(addStr != null && !addStr.equals("")) {
            String[] additional = addStr.split(",");
            for(int x = 0; x < additional.length; x++) {
                additional[x] = additional[x].trim();
                extList.add(additional[x]);
            }
        }

        // The first existing, visible file with a known extension wins
        int listlen = extList.size();
        for(int i = 0; i < listlen; i++) {
            testFile = new File(realPath + extList.get(i));
            if(testFile.isFile() && !testFile.isHidden()) {
                request.setAttribute("extension", extList.get(i));
                // Only the name is stored, not the full path, because METDaemonMatch forwards
                // relative to the request path.
                request.setAttribute("fileName", testFile.getName());
                return new METDaemonMatch();
            }
        }
        return null;
    }
}
