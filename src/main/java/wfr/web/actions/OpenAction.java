/*
 * Opens a system for the browser. It first rejects user agents whose detected browser version is
 * below a per-browser minimum. If the user or password is empty, it fails, logs on directly, or
 * sets a cookie and forwards to the system's login form. Otherwise, for managers it may apply an
 * access type from a parameter. It then forwards to a page built from the query string or the
 * system code, plus an extra suffix when the toolbar parameter is false.
 */
package wfr.web.actions;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.HTMLInterface.AccessType;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.util.Functions;
import wfr.util.Settings;
import wfr.web.Action;

/**
 * Ação que abre um Sistema
 * 
 */
public class OpenAction extends Action {

	private static final long serialVersionUID = -1409810866943829833L;
	
	public OpenAction( HttpServletRequest req, HttpServletResponse res, ServletContext serv ) throws Exception { super( req, res, serv ); }
	
	/**
	 * Finds the browser family from substrings of a request header and extracts a version string
	 * with regex replacements. It compares that version as an integer against the family's
	 * minimum. Example: a Chrome match whose version string is 17 fails because 17 < 18.
	 */
	private boolean checkBrowserRequirements() throws Exception {
		
		Integer minOperaVersion = 18;
		Integer minSafariVersion = 51;
		Integer minChromeVersion = 18;
		Integer minInternetExplorerVersion = 9;
		Integer minEdgeVersion = 15;
		String userAgent = request.getHeader( a.a("") );
		boolean isMSIE = userAgent != null && ( userAgent.indexOf( a.a("") ) != -1 || userAgent.indexOf( a.a("") ) != -1 );
		boolean isTrident = userAgent != null && userAgent.indexOf( a.a("") ) != -1;
		boolean isEdge = userAgent != null && userAgent.indexOf( a.a("") ) != -1;
		// Chrome excludes Edge, and Safari excludes both, so a header matching several names
		// counts once; Opera is not excluded, but it is checked first when the version is
		// extracted.
		boolean isChrome = !isEdge && userAgent != null && userAgent.indexOf( a.a("") ) != -1;
		boolean isSafari = !isEdge && !isChrome && userAgent != null && userAgent.indexOf( a.a("") ) != -1;
		boolean isOpera = userAgent != null && userAgent.indexOf( a.a("") ) != -1;
		// If no family matches, verStr stays empty, and every condition below short-circuits
		// before parseInt is reached.
		String verStr = "";
		if ( isOpera ) {
			verStr = userAgent.replaceAll( a.a(""), "" ).replaceAll( a.a(""), "" );
		}else if ( isEdge ) {
			verStr = userAgent.replaceAll( a.a(""), a.a("") );
		}else if ( isChrome ) {
			verStr = userAgent.replaceAll( a.a(""), a.a("") );
		}else if ( isSafari ) {
			verStr = userAgent.replaceAll( a.a(""), a.a("") );
		}else if ( isMSIE ) {
			// For Trident agents, the version is a fixed string instead of one taken from the
			// header.
			if ( !isTrident )
				verStr = userAgent.replaceAll( a.a(""), a.a("") );
			else
				verStr = a.a("");
		}
		// A version string that is not a plain integer makes parseInt throw NumberFormatException,
		// which ends the request.
		if (
			(isEdge && Integer.parseInt(verStr) < minEdgeVersion) ||
			(isOpera && Integer.parseInt(verStr) < minOperaVersion) ||
			(isChrome && Integer.parseInt(verStr) < minChromeVersion) ||
			(isSafari && Integer.parseInt(verStr) < minSafariVersion) ||
			(isMSIE && Integer.parseInt(verStr) < minInternetExplorerVersion )
		) {
			// Sends status 888 (810 + 78) and returns false, so execute stops without forwarding.
			response.sendError( 810 + 78 );
			return false;
		}
		return true;
	}
	
	@Override protected void execute() throws Exception {
		if ( !checkBrowserRequirements() ) return;
		String formName = system.getProperty( ComponentProperty.FORMULARIO_DE_LOGIN );
		String mainform = system.getProperty( ComponentProperty.CODIGO_FORM );
		// Credentials count as missing when either the user or the password is empty.
		if ( htmlInterface.getUser().length() == 0 || htmlInterface.getPassword().length() == 0 ) {
			// A missing main form is checked before the login form, so it fails first.
			if ( mainform == null || mainform.length() <= 0 || mainform.equals("") ) {
				throw new WFRException( ExceptionMessage.ERROR_MAIN_FORM_NOT_FOUND );
			} else if ( formName == null || formName.length() <= 0 || formName.equals("") ) {
				// With no login form, a direct logon happens only when the authentication property
				// equals a fixed value; otherwise it fails.
				if ( !system.getProperty( ComponentProperty.REQUER_AUTENTICACAO ).equalsIgnoreCase( a.a("") ) )
					throw new WFRException( ExceptionMessage.ERROR_LOGIN_FORM_NOT_FOUND );
				// After logonSys, execution falls through to the main-page forward below.
				htmlInterface.logonSys(out, a.a(""), a.a(""), dataConnection, request, response, false, true);
			}
			else {
				// The system-code cookie is set before forwarding to the login form, and the
				// return skips the main-page forward.
				Functions.setWebrunSelectedSystemCookie( response,system.getCode() );
				forward( a.a("") + Settings.PAGES_EXTENSION + a.a("") + system.getCode() + a.a("") + formName + a.a("") );
				return;
			}
		}
		if ( htmlInterface.isManager() ) {
			String acesso = getParameter( a.a("") );
			if ( acesso != null && acesso.length() > 0 )
				htmlInterface.setAccess( AccessType.get( acesso ) );
		}
		// A non-empty query string is appended as it is; otherwise fixed text and the system code
		// are appended.
		String frLink = a.a("") + Settings.PAGES_EXTENSION + a.a("");
		if ( getRequest().getQueryString() != null && getRequest().getQueryString().length() > 0 )
			frLink += getRequest().getQueryString();
		else
			frLink += a.a("") + system.getCode();
		boolean toolbar = true;
		String tool = getTrimParameter( a.a("") );
		// The toolbar defaults to true, and an empty parameter keeps that default.
		if ( tool.length() > 0 ) toolbar = Functions.stringToBoolean( tool );
		if ( !toolbar )
			frLink += a.a("") ;
		forward( frLink );
	}
	
}
