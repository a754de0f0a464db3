package wfr.sys.HTMLInterface;

import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import unnamed.a;

import wfr.code.SystemCodeGenerator;
import wfr.com.CodeGeneratorProgressInterface;
import wfr.com.WFREFile;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ChangePasswordException;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRAccessDenied;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRUserNotLogged;
import wfr.exceptions.WebrunException;
import wfr.sys.InnerPrintWriter;
import wfr.sys.WFRLoader;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.JS;
import wfr.util.Logger;
import wfr.util.RandomGUID;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

/**
 * Interfaz HTML/JavaScript de administración
 */
public class HTMLAdminInterface implements Serializable, HttpSessionBindingListener 
{
	//Constantes
	private final int maxTries = 5;

	//Variables
	private String user = "";
	private String password = "";
	private int tries = 0;
	private int sessionTime = 3600;

	private Resources resources = null;

	//Propiedades
	public Resources getResources() { return resources; } 
	public void setResources(Resources newValue) { resources = newValue; }
	
	public int getTries() { return tries; }

	//Constantes
	private static final long serialVersionUID = -5574812233270431692L;
	private static Logger logger = Logger.getLogger(HTMLAdminInterface.class);

	//Constructor
	public HTMLAdminInterface(Resources resources)
	{
		this.resources = resources;
	}

	//Operaciones públicas
	public void checkAccess() throws WFRAccessDenied
	{
		if (user.length() != 0 && password.length() != 0) 
			return;
		else
			throw new WFRAccessDenied(ExceptionMessage.ERROR_DENIED_ACCESS);
	}

	//Operaciones públicas
	public void checkJSPAccess(Writer writer) throws Exception
	{
		//Variables
		PrintWriter out = new PrintWriter(writer);

		try { checkAccess(); }
		catch(Exception e1)
		{ 
			out.println(a.a(""));
			out.println(a.a("") + JS.getPath(a.a("")) + a.a(""));
			out.println("");
			out.println(a.a(""));
			out.println(Functions.getInteractionErrorMessage(e1, resources));
			out.println(a.a(""));
			out.println("");
			throw e1;
		}
	}

	public void checkLogon() throws WFRUserNotLogged 
	{
		if (user.length() != 0 && password.length() != 0) 
			return;
		else throw new WFRUserNotLogged(ExceptionMessage.LABEL_EMPTY_STRING);
	}

	public void logon(PrintWriter out, String user, String password, HttpServletRequest request, HttpServletResponse response)
	throws Exception 
	{
		//Compruebo que no hayan superado el número de intentos de acceso
		if (tries > maxTries) throw new WFRUserNotLogged(ExceptionMessage.ERROR_ACCESS_LIMIT_EXCEEDED, user, password);

		if (user.length() == 0 || password.length() == 0) {
			tries++;
			//Lanzo excepción por usuario o contraseña en blanco
			throw new WFRUserNotLogged(ExceptionMessage.ERROR_EMPTY_USER_OR_PASSWORD, user, password);
		}

		//Recupero el usuario y la contraseña definidos
		Config config = WFRConfig.admin();
		String systemUser = config.get(a.a(""), a.a(""));
		String systemPassword = config.get(a.a(""), a.a(""));
		
		//Si el formato lo indica, comparo con el hash MD5
		if( systemPassword.matches(a.a("")) ) {
			systemPassword = systemPassword.replaceFirst(a.a(""), "");
			password = Functions.MD5AsString(password, "");
		}

		//Compruebo si debo validar el ReCaptcha
		if( Functions.isReCaptchaDefined(tries) ) {
			Functions.checkLoginReCaptcha( request );
		}

		//Compruebo si el usuario y la contraseña son correctos
		if ( systemUser.equalsIgnoreCase(user) && systemPassword.equals(password) ) {
			tries = 0;
			this.user = user;
			this.password = password;
			out.println("");
			out.println(a.a(""));
			out.println(a.a("") + Settings.PAGES_EXTENSION + a.a(""));
			out.println(a.a(""));
			out.println("");
			return;
		}
		else
		{
			tries++;
			//Lanzo excepción por usuario o contraseña inválidos
			throw new WFRUserNotLogged(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, user, password);
		}
	}

	public void changeAdminPassword(PrintWriter out, String user, String password, String newPassword, HttpServletRequest request, HttpServletResponse response) 
	throws Exception
	{
		//Compruebo que no hayan superado el número de intentos de acceso
		if (tries > maxTries) throw new ChangePasswordException(ExceptionMessage.ERROR_ACCESS_LIMIT_EXCEEDED, user, password, newPassword);

		if (user.length() == 0 || password.length() == 0 || newPassword.length() == 0) {
			tries++;
			//Lanzo excepción por usuario o contraseña en blanco
			throw new ChangePasswordException(ExceptionMessage.ERROR_EMPTY_USER_OR_PASSWORD, user, password, newPassword);
		}

		//Recupero la configuración de administración
		Config config = WFRConfig.admin();

		String systemUser = config.get(a.a(""), a.a(""));
		String systemPassword = config.get(a.a(""), a.a(""));

		//Si el formato lo indica, comparo con el hash MD5
		if( systemPassword.matches(a.a("")) ) {
			systemPassword = systemPassword.replaceFirst(a.a(""), "");
			password = Functions.MD5AsString(password, "");
		}

		//Compruebo si el usuario y la contraseña actuales son correctos
		if ( systemUser.equalsIgnoreCase(user) && systemPassword.equals(password) ) {
			tries = 0;

			//Guardo la nueva contraseña cifrada con MD5
			newPassword = a.a("") + Functions.MD5AsString( newPassword, "" );
			config.getList(a.a(""), a.a("")).set(0, newPassword);
			config.writeXmlFile();
			String message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_SUCCESSFULLY_ALTERED_PASSWORD) );
			out.println("");
			out.println(a.a(""));
			out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + message + a.a(""));
			out.println(a.a(""));
			out.println("");
			return;
		}
		else {
			tries++;
			//Lanzo excepción por usuario o contraseña inválidos
			throw new ChangePasswordException(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, user, password, newPassword);
		}
	}

	public void designLogon(PrintWriter out, String user, WFRUserNotLogged logonException)
	{
		try { 
			String error = WFRLoader.errorMessagesManager.put( logonException.getShowMessage(resources) );
			String url = a.a("") + Settings.PAGES_EXTENSION + a.a("") + URLEncoder.encode(user, Settings.CHARSET) + a.a("") + error;
			out.println("");
			out.println(a.a(""));
			out.println(a.a("") + url + a.a(""));
			out.println(a.a(""));
			out.println("");
		} catch(Exception e1) { } 
	}

	public void designChangePassword(PrintWriter out, ChangePasswordException changePasswordException)
	{
		try { 
			String error = WFRLoader.errorMessagesManager.put( changePasswordException.getShowMessage(resources) );
			String url = a.a("") + Settings.PAGES_EXTENSION + a.a("") + error;
			out.println("");
			out.println(a.a(""));
			out.println(a.a("") + url + a.a(""));
			out.println(a.a(""));
			out.println("");
		} catch(Exception e1) { } 
	}

	public void wfreAddFile(HttpServletRequest request, PrintWriter out) throws Exception {
		//Recupero la carpeta de subida
		String folder = WFRConfig.dir() + a.a("");
		boolean hasError = false;
		String message = null;

		//Subo el fichero con MultipartRequest
		MultipartRequest mpr = new MultipartRequest(request, folder, Integer.MAX_VALUE);
		File newFile = null;
		Enumeration e = mpr.getFileNames();
		if (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			newFile = mpr.getFile(name);
			if( !Functions.extensionIS(newFile, a.a("")) ) {
				message = resources.getString(ExceptionMessage.INFO_SELECTED_FILE_TYPE_WFRE);
				hasError = true;
				newFile.delete();
			} else {
				//Muevo el fichero a la carpeta de sistemas
				File moveTO = new File(WFRConfig.systemsDir(), newFile.getName());
				if( moveTO.exists() ) {
					message = resources.getString(ExceptionMessage.INFO_SELECTED_FILE_ALREADY_EXISTS);
					hasError = true;
					newFile.delete();
				} else {
					newFile.renameTo(moveTO);
				}
			}
		}

		if( !hasError && (newFile != null) ) {
			WFRLoader.addWFRE( newFile );
		}

		//Escribo la respuesta de la operación
		out.println("");
		if( !hasError ) {
			message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_SYSTEM_ADDED_SUCCESSFULLY) );
			out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + message + a.a(""));
		} else {
			message = WFRLoader.errorMessagesManager.put( message );
			out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + message + a.a(""));
		}
		out.println("");
	}

	public void wfreRemoveFile(String systemCode, HttpServletRequest request, PrintWriter out) 
	throws Exception 
	{
		//Recupero el fichero wfre
		WFREFile wfre = WFRLoader.getWFREFile(systemCode);

		//Compruebo si existe o no
		if( wfre == null ) {
			//Cargo el mensaje de error
			String message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_SYSTEM_DOES_NOT_EXIST) );
			out.println("");
			out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + message + a.a(""));
			out.println("");
			return;
		}

		//Borro el archivo WFRE y lo elimino del administrador de sistemas WFR
		wfre.remove();
		WFRLoader.removeWFRE( systemCode );

		//Escribo la respuesta
		String message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_SUCCESSFULL_REMOVED_SYSTEM, wfre.getName()));
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + message + a.a(""));
		out.println("");
	}

	public void changeInfo(String systemCode, HttpServletRequest request, PrintWriter out)
	throws Exception
	{
		WFREFile wfre = WFRLoader.getWFREFile(systemCode);

		//Recupero los datos del formulario
		String firstParameter = request.getParameter(a.a(""));
		String secondParameter = request.getParameter(a.a(""));
		String thirdParameter = request.getParameter(a.a(""));

		wfre.setParameter( WFRConfig.database().get(wfre.getDBType(), a.a("")), firstParameter);
		wfre.setParameter( WFRConfig.database().get(wfre.getDBType(), a.a("")), secondParameter);
		
		String instance = request.getParameter( a.a("") );
		wfre.setInstance( instance );
		
		//Actualizo el parámetro solo si ya existe
		if( wfre.hasParameter( WFRConfig.database().get(wfre.getDBType(), a.a("")) ) ) {
			String value = request.getParameter( a.a("") );
			wfre.setParameter( WFRConfig.database().get(wfre.getDBType(), a.a("")), value );
		}

		if (!thirdParameter.equalsIgnoreCase(a.a("")))
			wfre.setParameter( WFRConfig.database().get(wfre.getDBType(), a.a("")), thirdParameter);

		wfre.save();
		wfre.setCode(systemCode);
		String message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_INFO_UPDATED_SUCCESSFULL_RELOAD_SYSTEM) );
		out.println("");
		out.println(a.a(""));
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + message + a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	public void configNewParameter(String systemCode, Integer connection, Integer connectionNumber, HttpServletRequest request, PrintWriter out) 
	throws Exception
	{
		//Cargo el wfre que se va a configurar
		Map<Integer, WFREFile> wfreConnections = (Map<Integer, WFREFile>) request.getSession().getAttribute(systemCode + a.a(""));
		WFREFile configurar = wfreConnections.get(connection);

		//Recupero el parámetro
		String text = "";
		String key = Functions.fromISOtoBASE(request.getParameter(""));

		if( key != null && (key.trim().length() > 0) ) {
			//Compruebo que el parámetro no exista
			if( configurar.hasParameter(key) ) {
				text += a.a("") + WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_PARAMETER_ALREADY_EXIST) );
			} else {
				//Agrego el nuevo parámetro al fichero
				configurar.setParameter(key, "");
			}
		} else {
			//Genero un error, se ha definido un nombre vacío
			key = "";
			text += a.a("") + WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.LABEL_UNDEFINED_PARAMETER) );
		}

		//Hago el display de salida
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + connectionNumber + a.a("") + URLEncoder.encode(key, Settings.CHARSET) + text + a.a(""));
		out.println("");
	}

	public void configNewParameter(String systemCode, HttpServletRequest request, PrintWriter out) 
	throws Exception
	{
		//Cargo el wfre que se va a configurar
		WFREFile configurar = WFRLoader.getWFREFile(systemCode);

		//Recupero el parámetro
		String text = "";
		String key = Functions.fromISOtoBASE(request.getParameter(""));

		if( key != null && (key.trim().length() > 0) ) {
			//Compruebo que el parámetro no exista
			if( configurar.hasParameter(key) ) {
				text += a.a("") + WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_PARAMETER_ALREADY_EXIST) );
			} else {
				//Agrego el nuevo parámetro al fichero
				configurar.setParameter(key, "");
			}
		} else {
			//Genero un error, se ha definido un nombre vacío
			key = "";
			text += a.a("") + WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.LABEL_UNDEFINED_PARAMETER) );
		}

		//Hago el display de salida
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + URLEncoder.encode(key, Settings.CHARSET) + text + a.a(""));
		out.println("");
	}

	public void configRemoveParameter(String systemCode, Integer connection, Integer connectionNumber, HttpServletRequest request, PrintWriter out)
	throws Exception 
	{
		//Cargo el wfre que se va a configurar
		Map<Integer, WFREFile> wfreConnections = (Map<Integer, WFREFile>) request.getSession().getAttribute(systemCode + a.a(""));
		WFREFile configurar = wfreConnections.get(connection);

		//Recupero el parámetro
		String key = Functions.fromISOtoBASE(request.getParameter(""));

		if( key != null && (key.trim().length() > 0) ) {
			//Elimino el parámetro si existe
			configurar.removeParameter(key);
		}

		//Hago el display de salida
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + connectionNumber + a.a(""));
		out.println("");
	}

	public void configRemoveParameter(String systemCode, HttpServletRequest request, PrintWriter out)
	throws Exception
	{
		//Cargo el wfre que se va a configurar
		WFREFile configurar = WFRLoader.getWFREFile(systemCode);

		//Recupero el parámetro
		String key = Functions.fromISOtoBASE(request.getParameter(""));

		if( key != null && (key.trim().length() > 0) ) {
			//Elimino el parámetro si existe
			configurar.removeParameter(key);
		}

		//Hago el display de salida
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a(""));
		out.println("");
	}

	public void configChangeAll(String systemCode, HttpServletRequest request, PrintWriter out)
	throws Exception
	{
		//Cargo el wfre que se va a configurar
		WFREFile configurar = WFRLoader.getWFREFile(systemCode);

		//Recorro todos los parámetros modificando sus valores
		Pattern nameMatcher = Pattern.compile(a.a(""));
		Enumeration<String> names = request.getParameterNames();
		while( names.hasMoreElements() ) {
			String paramName = names.nextElement();
			Matcher compareMatcher = nameMatcher.matcher( paramName );

			//Compruebo que tenga un formato correcto
			if( !compareMatcher.find() ) continue;

			//Recupero la clave a nivel físico y lógico
			String key = compareMatcher.group(1);
			String value = Functions.fromISOtoBASE(request.getParameter(paramName));

			//Omito el parámetro si coinciden la clave y el valor reservados
			String dbType = DBConnection.convert(configurar).getDBType();
			if( key.equalsIgnoreCase( WFRConfig.database().get(dbType, a.a("")) ) && value.equalsIgnoreCase(a.a("")) ) {
				continue;
			}
				
			//Guardo la información en el WFRE
			configurar.setParameter(key, value);
		}

		//Grabo el archivo
		configurar.save();

		//Restauro el código del sistema y muestro un mensaje de información
		configurar.setCode(systemCode);
		String text = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_INFO_UPDATED_SUCCESSFULL_RELOAD_SYSTEM) );

		out.println("");
		out.println(a.a(""));
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + text + a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	public void configChangeAllTemp(String systemCode, HttpServletRequest request, PrintWriter out, String tempDir) 
		throws Exception 
	{
		//Cargo el wfre que se va a configurar
		WFREFile configurar = WFRLoader.getWFREFile(systemCode);

		//Reconstruyo el WFRE
		configurar = WFRLoader.createWFREFile( new File(WFRConfig.dir() + a.a("") + tempDir + a.a("") + configurar.getFile()) );
		
		if( configurar != null ) {
			//Recorro todos los parámetros modificando sus valores
			Pattern nameMatcher = Pattern.compile(a.a(""));
			Enumeration<String> names = request.getParameterNames();
			while( names.hasMoreElements() ) {
				String paramName = names.nextElement();
				Matcher compareMatcher = nameMatcher.matcher( paramName );
	
				//Compruebo que tenga un formato correcto
				if( !compareMatcher.find() ) continue;
	
				//Recupero la clave a nivel físico y lógico
				String key = compareMatcher.group(1);
				String value = Functions.fromISOtoBASE(request.getParameter(paramName));
	
				//Omito el parámetro si coinciden la clave y el valor reservados
				String dbType = DBConnection.convert(configurar).getDBType();
				if( key.equalsIgnoreCase( WFRConfig.database().get(dbType, a.a("")) ) && value.equalsIgnoreCase(a.a("")) ) {
					continue;
				}
				
				//Guardo la información en el WFRE
				configurar.setParameter(key, value);
			}
	
			//Grabo el archivo
			configurar.save();
	
			//Restauro el código del sistema
			configurar.setCode(systemCode);
	
			out.println("");
			out.println(a.a(""));
			out.println("");
		}
	}

	public void loadAllConnections(String systemCode, Integer connection, HttpServletRequest request, PrintWriter out) 
	throws Exception 
	{
		//Creo el gestor de conexiones
		Map<Integer, WFREFile> connections = new LinkedHashMap<Integer, WFREFile>();

		//Leo la conexión activa
		String error = "";
		WFREFile configurar = WFRLoader.getWFREFile(systemCode);
		connections.put(0, configurar);

		try {
			//Cargo el sistema de información WFR
			WFRSystem system = WFRLoader.getSystem(systemCode);
			if( system == null ) {
				system = WFRSystem.getInstance(configurar);
			}

			//Cargo las subconexiones
			for( int i = 1; i <= 10; i++ ) {
				//Cargo la información de la conexion y creo un WFRE si no lo puedo crear cojo los parámetros de la conexión de la cadena de conexión
				ComponentProperty wfreProperty = ComponentProperty.getByDescription(a.a("") + i + a.a(""));
				ComponentProperty dbProperty = ComponentProperty.getByDescription(a.a("") + i + a.a(""));

				if( (wfreProperty != null) && (system.getProperty(wfreProperty).length() > 0) ) {
					//Recupero el archivo wfre
					String wfreConnectionCode = system.getProperty(wfreProperty);
					WFREFile load = null;
					File wfreFile = new File(WFRConfig.configDir() + a.a("") + system.getFolderSettingsCode() + a.a(""), wfreConnectionCode + a.a(""));
					if( wfreFile.exists() ) {
						logger.info("", system.getCode(), a.a("") + wfreFile.getAbsoluteFile());
						load = new WFREFile( wfreFile );
					} else {
						//Uso los datos de la conexión
						StringBuilder connectTo = new StringBuilder( system.getProperty(dbProperty) );
						load = new WFREFile( connectTo );
						load.setName( wfreConnectionCode );
					}

					connections.put(i, load);
				}
			}

			//Actualizo los datos en la sesión
			request.getSession().setAttribute(systemCode + a.a(""), connections);
		}
		catch(Exception ex) { 
			if( ex instanceof WebrunException ) {
				error = WFRLoader.errorMessagesManager.put( WebrunException.class.cast(ex).getShowMessage( resources ) );
			} else {
				error = ex.getMessage();
				error = WFRLoader.errorMessagesManager.put( error );				
			}
			error = a.a("") + error;
		}

		//Muestro el formulario de configuración
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + error + a.a(""));
		out.println("");
	}

	public void removeCompiledSystem(String systemCode, PrintWriter out) throws Exception {
		//Leo el wfre del sistema
		WFREFile wfre = WFRLoader.getWFREFile(systemCode);

		//Borro la carpeta de los archivos compilados
		File folder = new File(Functions.classFolder() + File.separatorChar + a.a("") + wfre.getCode().toLowerCase());
		//Hago una limpieza completa de la carpeta
		Functions.cleanPath( folder );

		//Pinto el mensaje en la salida
		out.println(a.a("") + Functions.stringToJs(resources.getString(ExceptionMessage.INFO_REMOVED_CODE_GENERATOR)) + a.a(""));
	}

	public void saveConnectionsChanges(String systemCode, HttpServletRequest request, PrintWriter out) 
	throws Exception
	{
		//Recupero el gestor de conexiones
		Map<Integer, WFREFile> connections = (Map<Integer, WFREFile>) request.getSession().getAttribute(systemCode + a.a(""));

		//Leo el wfre de la primera conexión
		WFREFile first = connections.get(0);
		first.save();

		//Leo el sistema de información
		WFRSystem system = WFRLoader.getSystem(systemCode);
		if( system == null ) {
			system = WFRSystem.getInstance(first);
		}
		
		//Guardo el resto de las conexiones y las mantengo actualizadas
		for( int i = 1; i <= 10; i++ ) {
			if( connections.get(i) != null ) {
				WFREFile setup = connections.get(i);
				setup.updateAsSubconnection(i, system, false);
			}
		}

		//Borro el gestor de conexiones de la sesión
		request.getSession().removeAttribute(systemCode + a.a(""));

		//Vuelvo a la pantalla anterior
		String message = WFRLoader.errorMessagesManager.put( resources.getString(ExceptionMessage.INFO_INFO_UPDATED_SUCCESSFULL_RELOAD_SYSTEM) );
		out.println("");
		out.println(a.a(""));
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + message + a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	public void saveTemporaryChangesOnActiveConnection(String systemCode, Integer activeConnection, HttpServletRequest request) 
	throws Exception
	{
		//Recupero el gestor de conexiones
		Map<Integer, WFREFile> connections = (Map<Integer, WFREFile>) request.getSession().getAttribute(systemCode + a.a(""));
		WFREFile setup = connections.get(activeConnection);

		//Leo la conexión actual y le cambio sus parámetros
		if( setup != null ) {
			//Recorro todos los parámetros modificando sus valores
			Pattern nameMatcher = Pattern.compile(a.a(""));
			Enumeration<String> names = request.getParameterNames();
			while( names.hasMoreElements() ) {
				String paramName = names.nextElement();
				Matcher compareMatcher = nameMatcher.matcher( paramName );

				//Compruebo que tenga un formato correcto
				if( !compareMatcher.find() ) continue;

				//Recupero la clave a nivel físico y lógico
				String key = compareMatcher.group(1);
				String value = Functions.fromISOtoBASE(request.getParameter(paramName));

				//Omito el parámetro si coinciden la clave y el valor reservados
				if( key.equalsIgnoreCase( WFRConfig.database().get(setup.getDBType(), a.a("")) ) && value.equalsIgnoreCase(a.a("")) ) {
					continue;
				}
					
				//Guardo la información en el WFRE
				setup.setParameter(key, value);
			}

			//Guardo los parámetros
			connections.put(activeConnection, setup );
			request.getSession().setAttribute(systemCode + a.a(""), connections);			
		}
	}
	
	public void changeActiveConnection(String systemCode, Integer connectionCode, HttpServletRequest request, PrintWriter out)
	throws Exception 
	{
		//Muestro el formulario de configuración
		out.println("");
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + connectionCode + a.a(""));
		out.println("");
	}

	public void resetSystem(String systemCode, PrintWriter out, HttpServletRequest request) throws Exception {
		//Cargo el sistema de información
		String message = WFRLoader.reloadSystem(systemCode);

		//Limpio los datos de sesión del sistema
		request.getSession().removeAttribute(a.a("") + systemCode);			

		//Muestro el resultado de la recarga
		message = WFRLoader.errorMessagesManager.put( message );
		out.println("");
		out.println(a.a(""));
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + message + a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	public void compile(String systemCode, boolean join, boolean packageOptimizer, boolean compress, boolean createJar, PrintWriter out)
		throws Exception
	{
		//Creo la barra de progreso
		CGProgressBar progresoGeneracion = new CGProgressBar(out, resources);

		//Obtengo el sistema de información a partir del wfre dado
		WFREFile wfreFile = WFRLoader.getWFREFile(systemCode);
		wfreFile.setCode(wfreFile.getRealCode()); 
		wfreFile.setInstance("");
		progresoGeneracion.showProgressBar(ExceptionMessage.INFO_LOADING_SYSTEM, wfreFile.getName());
		WFRSystem system = WFRSystem.getInstance(wfreFile, false, true);
		
		if ( !system.isReloadable() ) {
			progresoGeneracion.closeProgressBar();
			throw new WFRException(ExceptionMessage.ERROR_UNAVAILABLE_SOURCE_CODE_GENERATION);
		}

		SystemCodeGenerator systemCodeGenerator = new SystemCodeGenerator( system );
		systemCodeGenerator.setProgressBar( progresoGeneracion );
				
		String tempLang = null;
		try {
			tempLang = system.getResources().getLocale().toString();
			Resources.getInstance(HTMLInterface.CURRENT_REQUEST.get(), system.getApplicationResources().getBaseLanguage() );
			systemCodeGenerator.start(join, packageOptimizer, compress );
		}
		finally {
			if (tempLang != null) {
				Resources.getInstance(HTMLInterface.CURRENT_REQUEST.get(), tempLang );
			}
		}

		if( !createJar ) {
			//Notifico el resultado a la ventana
			progresoGeneracion.command( a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") );
			out.println( a.a("") ); 
		} else {
			//Recupero el nombre real del WFRE
			String realName = wfreFile.getRealCode();
			if( realName.equals(a.a("")) ) {
				realName = realName + a.a("");
			}
			String temp = a.a("") + File.separatorChar + wfreFile.getName().replace(a.a(""), "");
			temp += Functions.isDotNetPlatform() ? a.a("") : a.a("");
			String relativeURLTemp = WFRConfig.dir() + '/' + temp;
			String url = a.a("") + HTMLDownload.createRequest(relativeURLTemp) + 
					a.a("") + Functions.hashCode(relativeURLTemp) + a.a("") + realName + (Functions.isDotNetPlatform() ? a.a("") : a.a(""));

			//Me encargo de invocar al codegenerator con todos los parámetros
			systemCodeGenerator.createJarFile( wfreFile.getName().replace(a.a(""), ""), join );
			
			//Notifico el resultado a la ventana
			progresoGeneracion.command( a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + URLEncoder.encode(url, Settings.CHARSET) + a.a("") );
			progresoGeneracion.command( a.a("") );
		}

		//Cierro la barra de progreso
		progresoGeneracion.closeProgressBar();
	}

	public void generateWarFile(String systemCode, PrintWriter out, List<String> addedFiles, boolean ignored, boolean packageOptimizing, boolean compressJS, String staticContentFolder)
	throws Exception {
		//Creo la barra de progreso
		CGProgressBar progresoGeneracion = new CGProgressBar(out, resources);

		//Obtengo el sistema de información a partir del wfre dado
		WFREFile wfreFile = WFRLoader.getWFREFile(systemCode);
		wfreFile.setCode(wfreFile.getRealCode());
		wfreFile.setInstance("");
		progresoGeneracion.showProgressBar(ExceptionMessage.INFO_LOADING_SYSTEM, wfreFile.getName());
		WFRSystem system = WFRSystem.getInstance(wfreFile, false, true);
		
		if ( !system.isReloadable() ) {
			progresoGeneracion.closeProgressBar();
			throw new WFRException(ExceptionMessage.ERROR_UNAVAILABLE_SOURCE_CODE_GENERATION);
		}

		SystemCodeGenerator systemCodeGenerator = new SystemCodeGenerator( system );
		systemCodeGenerator.setProgressBar( progresoGeneracion );
		
		//Genero el código con el idioma base de la aplicación y restauro el idioma actual
		String tempLang = null;
		try {
			tempLang = system.getResources().getLocale().toString();
			Resources.getInstance(HTMLInterface.CURRENT_REQUEST.get(), system.getApplicationResources().getBaseLanguage() );
			systemCodeGenerator.start(true, packageOptimizing, compressJS );
		}
		finally {
			if (tempLang != null) {
				Resources.getInstance(HTMLInterface.CURRENT_REQUEST.get(), tempLang );
			}
		}

		//Recupero el nombre real del WFRE
		String realName = wfreFile.getRealCode();
		if( realName.equals(a.a("")) ) {
			realName = realName + a.a("");
		}

		//Creo una carpeta aleatoria para generar el archivo WAR
		RandomGUID rg = new RandomGUID();
		String warRelativePath = a.a("") + File.separatorChar + rg.toString() + File.separatorChar + 
				realName + (Functions.isDotNetPlatform() ? a.a("") : a.a(""));

		String url = a.a("") + HTMLDownload.createRequest(WFRConfig.dir() + a.a("") + warRelativePath) + 
				a.a("") + Functions.hashCode(warRelativePath) + a.a("") + realName + (Functions.isDotNetPlatform() ? a.a("") : a.a(""));

		//Me encargo de invocar al codegenerator con todos los parámetros
		systemCodeGenerator.createWarFile(WFRConfig.dir() + File.separatorChar + warRelativePath, addedFiles, ignored, staticContentFolder, systemCode);
		Functions.deleteFolder( new File(WFRConfig.dir() + a.a("") + staticContentFolder) );

		//Notifico el resultado a la ventana
		progresoGeneracion.command( a.a("") + Settings.PAGES_EXTENSION + a.a("") + systemCode + a.a("") + URLEncoder.encode(url, Settings.CHARSET) + a.a("") );
		progresoGeneracion.command( a.a("") );
		//Cierro la barra de progreso
		progresoGeneracion.closeProgressBar();
	}

	public void endReset(String systemCode, PrintWriter out) throws Exception {
		//Recupero el sistema y le indico que ha acabado de inicializarse
		WFRSystem system = WFRLoader.getSystem(systemCode);
		system.endReload();

		//Escribo la respuesta
		out.println("");
		out.println(a.a(""));
		out.println(a.a("") + Settings.PAGES_EXTENSION + a.a("") + system.getCode() + a.a(""));
		out.println(a.a(""));
		out.println("");
	}

	//Para realizar los mensajes de progreso
	private class CGProgressBar implements CodeGeneratorProgressInterface {
		//Variables
		private PrintWriter out = null;
		private int lastProgress = -1;
		private Resources resources = null;

		//Prefijo según el tipo de salida
		public String parent() {
			return (( out instanceof InnerPrintWriter ) ? "" : a.a(""));
		}

		//Constructores
		public CGProgressBar(PrintWriter out, Resources resources) {
			this.out = out;
			this.resources = resources;
		}

		//Funciones
		public void command(String command) {
			if( !(out instanceof InnerPrintWriter) ) out.println("");
			out.println( a.a("") + command + a.a("") + parent() + a.a(""));
			if( !(out instanceof InnerPrintWriter) ) out.println("");
		}

		//Interfaz
		@Override
		public void showProgressBar(ExceptionMessage message, Object... arguments) {
			//Para la inicialización
			increaseBuffer();

			//Creo la barra de progreso
			Random random = new Random();
			command(parent() + a.a("") + parent() + a.a("") + random.nextInt(100000) + a.a("") + Functions.stringToJs(resources.getString(message, arguments)) + a.a(""));
			increaseBuffer();
			command(parent() + a.a("") + parent() + a.a(""));
			increaseBuffer();

			//Refresco
			out.flush();
		}

		@Override
		public void setPercent(int percent) {
			//Actualizo la barra de porcentaje
			if( lastProgress != percent ) {
				lastProgress = percent;
				increaseBuffer();
				command(parent() + a.a("") + percent + a.a(""));

				//Refresco
				out.flush();
			}
		}

		private void increaseBuffer() { 
			//Escribo relleno en la salida
			if( !(out instanceof InnerPrintWriter) ) {
				out.print(a.a(""));
				for(int i = 0; i < 500; i++) {
					out.print(a.a(""));
				}		
				out.println(a.a(""));
			}
		}

		@Override
		public void closeProgressBar() {
			increaseBuffer();
			command(parent() + a.a(""));
			command(parent() + a.a(""));
			out.flush();
		}

		@Override
		public void setMessage(ExceptionMessage message, Object... arguments) {
			//Actualizo el mensaje
			increaseBuffer();
			command(parent() + a.a("") + Functions.stringToJs(resources.getString(message, arguments)) + a.a(""));
			out.flush();
		}
	}

	@Override
	public void valueBound(HttpSessionBindingEvent event) {
		event.getSession().setMaxInactiveInterval(sessionTime);
		logger.info("", "", a.a("") + event.getSession().getId() + a.a("") + event.getSession().getMaxInactiveInterval() + a.a("") );
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent event) {
		logger.info("", "", a.a("") + event.getSession().getId());
	}

}
