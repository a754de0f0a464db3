/*
 * Adds response headers taken from the filter's init parameters, then passes the request down the
 * chain. Each parameter name becomes a header name. When its value equals the string from a.a, the
 * header value and the response encoding both become Settings.CHARSET; otherwise the parameter
 * value is used as is. init must run first, since doFilter reads fc.
 */
package wfr.web;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.util.Settings;

public class ResponseHeaderFilter implements Filter { 

    private FilterConfig fc;
    
    public void init(FilterConfig config) {      fc = config;
    }
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

    	HttpServletResponse resp = (HttpServletResponse)response;
    	Enumeration initParameters = fc.getInitParameterNames();
    	while(initParameters.hasMoreElements()) {
    		String key = (String)initParameters.nextElement();
    		//Verifica se o cabeçalho está marcado para usar o CHARSET
    		if (a.a("").equals(fc.getInitParameter(key))){
    			//Utiliza o valor CHARSET
    			resp.addHeader(key, Settings.CHARSET);
    			// This runs before chain.doFilter, so the encoding is set before downstream code
    			// writes the response.
    			resp.setCharacterEncoding(Settings.CHARSET);
    		}else {
    			//Insere o cabeçalho com o seu respectivo valor
    			resp.addHeader(key, fc.getInitParameter(key));
    		}
    	}
    	
    	chain.doFilter(request, resp);
    }
    public void destroy() {
    	fc = null;
    }
}
