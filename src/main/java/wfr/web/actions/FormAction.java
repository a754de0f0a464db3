/*
 * Handles one command button of a form. It reads the command name and an optional row position
 * from request parameters and builds an HTML form object. It then runs the matching navigation,
 * include, edit, save, delete or refresh calls on that form object. When a command matches, the
 * form content is rendered again: directly for GET requests, otherwise between fixed output lines.
 * After a save made in include mode, the saved row's values are copied into the form's field
 * default values.
 */
package wfr.web.actions;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRFieldDefaultValue;
import wfr.exceptions.InnerException;
import wfr.sys.HTMLInterface.HTMLForm;
import wfr.util.JS;
import wfr.web.Action;

/**
 * Ação que processa um dos botões de comando de um formulário
 * 
 */
public class FormAction extends Action {

	private static final long serialVersionUID = 3772509066302976542L;

	
	public FormAction( HttpServletRequest req, HttpServletResponse res, ServletContext serv ) throws Exception { super( req, res, serv ); }
	
	
	/**
	 * The branches are tested in order, and the first case-insensitive match wins. An unknown
	 * command leaves processado false and includeMode false, so nothing is rendered and no
	 * defaults are copied.
	 */
	@Override protected void execute() throws Exception {
		String actio = getParameter( a.a("") );
		HTMLForm form = htmlInterface.createForm(this.form,out,request,response,"",true);
		// The row position is applied before any command runs, so relative moves start from that
		// row; getIntegerParameter is read only when the trimmed parameter is non-empty.
		if ( getParameter( a.a("") ).trim().length() > 0 ) form.absolute( getIntegerParameter( a.a("") ) );
		boolean processado = false;
		int resultados = 0;
		try {
			boolean includeMode = false;
			if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.next(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.previous(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.last(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.first(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.include(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) {
				// This branch enters modification state with startModify before calling
				// cancelUpdates.
				form.startModify();
				form.cancelUpdates();
				processado = true;
			} else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { processado = true; form.edit(); }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) {
				processado = true;
				form.startModify();
				// includeMode is captured before postUpdates and end run, so it reflects the state
				// at save time; it later drives copying the saved values into the field defaults.
				includeMode = form.isInIncludeMode();
				// resultados keeps the count from postUpdates and is passed to innerHTML only on
				// GET requests.
				resultados = form.postUpdates();
				form.end();
			} else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) {
				form.startModify();
				form.delete();
				// delete and endDelete run in that order, after startModify.
				form.endDelete();
				processado = true;
			} else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) {
				processado = true;
				// This branch moves to the row in a parameter; when the position parameter is also
				// set, absolute runs twice.
				form.absolute( getIntegerParameter( a.a("") ) );
			} else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.refreshRow(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) { form.refreshAll(); processado = true; }
			else if ( actio.compareToIgnoreCase( a.a("") ) == 0 ) {
				form.startModify();
				includeMode = form.isInIncludeMode();
				// This save uses fixed flags and ignores the return value; resultados is then
				// forced to 1.
				form.postUpdates( false, false, -1, null, true, true );
				form.end();
				resultados = 1;
				processado = true;
			}
			if ( processado ) {
				// Recarrega o conteúdo do formulário
				if ( isGetMethod() )
					form.innerHTML(actio,resultados);
				else {
					// Non-GET responses print a script path from JS.getPath, then fixed lines
					// around innerHTML; unlike the GET branch, this one does not pass resultados.
					out.println( a.a("") + JS.getPath( a.a("") ) + a.a("") );
					out.println( a.a("") );
					form.innerHTML(actio);
					out.println( a.a("") );
					out.println( "" );
					out.println( a.a("") );
					out.println( a.a("") );
					out.println( a.a("") );
					out.println( a.a("") );
					out.println( a.a("") );
					out.println( "" );
				}
			}
			if ( includeMode ) {
				List<WFRComponent> componentes = form.getWFRForm().getMainComponents();
				for (WFRComponent componente:componentes) {
					String[] campos = componente.getFields();
					for(String campo:campos) {
						// Null or empty field names are skipped; a field gets a value only when
						// getFieldDefaultValue returns non-null, and that value is read from the
						// result set column with the same name.
						if ( campo == null || campo.length() <= 0 ) continue;
						WFRFieldDefaultValue valor = htmlInterface.getFieldDefaultValue( form.getWFRForm(), campo );
						if ( valor != null ) valor.setFieldValue( form.getResultSet().getObject(campo) );
					}
				}
			}
		} catch( Exception e ) {
			// GET requests print one fixed line and rethrow the error wrapped in InnerException;
			// other requests print several lines and rethrow the original exception.
			if ( isGetMethod() ) {
				out.println( a.a("") );
				throw new InnerException(e);
			}
			else {
				out.println( "" );
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( "" );
				throw e;
			}
		}
	}
	
	
	/**
	 * searchURLMethodType runs first so that isGetMethod can pick the output flags; every request
	 * skips the authentication requirement but keeps form authorization checking.
	 */
	@Override protected void beforeExecute() throws Exception {
		searchURLMethodType();
		if ( isGetMethod() ) {
			isInnerPrintWriter = true;
			isCacheable = false;
		}
		requiresAuthentication = false;
		allowsExternalAccess = true;
		checkFormAuthorization = true;
		showLoadTime = false;
	}
	
}
