/*
 * Saves a desktop shortcut described by request parameters, and only for authenticated requests.
 * The description and link are converted with stringToHTMLString. For types other than SISTEMA, a
 * code is taken from the part of the raw link after a fixed separator. A matching image source is
 * reduced to the pattern's second group, and the shortcut is passed to the HTML interface's
 * shortcut holder.
 */
package wfr.web.actions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.com.WFRShortcut;
import wfr.com.WFRShortcutType;
import wfr.util.Functions;
import wfr.web.Action;

public class SaveshortcutAction extends Action {

	private final static Pattern codePattern = Pattern.compile( a.a("") );

	private static final long serialVersionUID = -9126428504370156909L;

	private static final Pattern shortcutPattern = Pattern.compile( a.a("") );
	
	@Override protected void beforeExecute() throws Exception {
		requiresAuthentication = true;
		isCacheable = false;
		isInnerPrintWriter = true;
	}
	
	public SaveshortcutAction(HttpServletRequest req, HttpServletResponse res, ServletContext serv) throws Exception {super(req, res, serv);}

	@Override protected void execute() throws Exception {
		String id = getParameter(a.a(""));
		String type = getParameter(a.a(""));
		String positionLeft = getParameter(a.a(""));
		String positionTop = getParameter(a.a(""));
		String imageSource = getParameter(a.a(""));
		String description = getParameter(a.a(""));
		String link = getParameter(a.a(""));
		boolean forManager = getBooleanParameter(a.a(""));
		WFRShortcut shortcut = new WFRShortcut();
		shortcut.setId(id);
		// Enum.valueOf throws IllegalArgumentException unless type exactly names a WFRShortcutType
		// constant.
		shortcut.setType(Enum.valueOf(WFRShortcutType.class, type));
		shortcut.setPositionLeft(positionLeft);
		shortcut.setPositionTop(positionTop);
		shortcut.setImageSource(imageSource);
		shortcut.setDescription(Functions.stringToHTMLString(description));
		shortcut.setLink(Functions.stringToHTMLString(link));
		shortcut.setForManager(forManager);
		if (shortcut.getType() != WFRShortcutType.SISTEMA) {
			// This split uses the raw link, not the HTML-converted one; element 1 needs the
			// separator to be present, or ArrayIndexOutOfBoundsException is thrown.
			String newLink = link.split(a.a(""))[1];
			Matcher codeMatcher = codePattern.matcher(newLink);
			// The code is set only when the pattern finds a match, and then from group 1;
			// otherwise it stays unset.
			if(codeMatcher.find())
				shortcut.setCode(codeMatcher.group(1));
		}
		// The pattern runs on the stored image source, and on a match only group 2 is kept.
		Matcher imageMatcher = shortcutPattern.matcher(shortcut.getImageSource());
		if(imageMatcher.find()){
			shortcut.setImageSource( imageMatcher.group(2)); 
		}
		htmlInterface.getShortcut().set(shortcut);
	}

}
