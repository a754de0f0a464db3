/*
 * Administrative operations over the loaded systems: listing them as XML, reloading systems or a
 * data dictionary, installing a new .wfre file from Base64 content, and generating JAR or WAR
 * packages that are then offered through a download URL. Every public method except getVersion
 * first passes the caller's user and password to checkAccess, which compares them with the
 * Administrador section of the admin configuration. No exception escapes those methods: each one
 * catches it and returns the text from handleException, wrapped as "<!-- ERROR: ... -->". On
 * success they return data, a URL, an empty string or a localized info message that has no error
 * marker.
 */
package wfr.web;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import wfr.code.SystemCodeGenerator;
import wfr.com.WFREFile;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WebrunException;
import wfr.sys.HTMLInterface.HTMLDownload;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.WFRLoader;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.RandomGUID;
import wfr.util.Resources;
import wfr.util.WFRConfig;

public class WFRAdminWebService {		
	
	/**
	 * The login is compared ignoring case and the password is compared case-sensitively. A
	 * mismatch on either throws a plain Exception, and the caller returns its localized message as
	 * the error text. The method is synchronized on the service instance, so concurrent checks on
	 * one instance run one at a time.
	 */
	private synchronized void checkAccess(String user, String password) throws Exception{
		Config configAdmin = WFRConfig.admin();
		if (!configAdmin.get("Administrador", "login").equalsIgnoreCase(user) || !configAdmin.get("Administrador", "senha").equals(password))
			throw new Exception( Resources.getThreadResources().getString(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, user, password));
	}

	/**
	 * Returns a fixed string and, unlike the other public methods, checks no credentials.
	 */
	public String getVersion(String user, String password){
		return "3.5.0.38";
	}

	/**
	 * Writes one <system> element for each known WFRE file, holding its code, its XML-escaped name
	 * and a loaded flag. An empty list yields only "<systems>\n</systems>".
	 */
	public String getSystems(String user, String password){
		try{
			checkAccess(user, password);
			List<WFREFile> allSystems = WFRLoader.systemsList();

			StringBuffer systemsXML = new StringBuffer();
			systemsXML.append("<systems>\n");

			for(WFREFile file : allSystems){
				systemsXML.append("  <system>\n");
				systemsXML.append("    <code>");systemsXML.append(file.getCode());systemsXML.append("</code>\n");
				systemsXML.append("    <name>");systemsXML.append(Functions.stringToXMLString(file.getName()));systemsXML.append("</name>\n");
				// The flag is true only when getSystem returns a non-null running instance for
				// that code.
				systemsXML.append("    <loaded>");systemsXML.append(WFRLoader.getSystem(file.getCode()) != null);systemsXML.append("</loaded>\n");				
				systemsXML.append("  </system>\n");
			}
			systemsXML.append("</systems>");
			return systemsXML.toString();
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String restartSystem(String user, String password, String systemCode){
		try{
			checkAccess(user, password);
			// Passes back whatever text reloadSystem returns for the given code.
			return WFRLoader.reloadSystem(systemCode);
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String restartAllSystems(String user, String password){
		try{
			checkAccess(user, password);
			WFRLoader.reloadAll();
			return "";
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String reloadDataDictionary(String user, String password, String systemCode){
		try {
			checkAccess(user, password);
			WFRSystem system = WFRLoader.getSystem(systemCode);
			// A system that is not running produces the localized not-started message as plain
			// text, with no error marker, so callers have to tell it apart from the empty success
			// result.
			if(system == null)
				return Resources.getThreadResources().getString(ExceptionMessage.INFO_SYSTEM_NOT_STARTED);
			system.loadDataDictonary();
			return "";
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String addWFRE(String user, String password, String wfreName, String wfreContent){
		try{
			checkAccess(user, password);

			// The name must be a single path component so that the file lands directly in the
			// systems directory.
			if(!isPlainFileName(wfreName))
				throw new IllegalArgumentException(wfreName);

			File targetFile = new File(WFRConfig.systemsDir(), wfreName);
			// An existing file with that name is left untouched and reported through an info
			// message.
			if(targetFile.exists()){
				return Resources.getThreadResources().getString(ExceptionMessage.INFO_SELECTED_FILE_ALREADY_EXISTS);
			}

			// The content is decoded into a temporary file under the config directory's tmp
			// folder, renamed into the systems directory and only then registered with WFRLoader.
			File tempFile = new File(WFRConfig.dir()+"/tmp/", wfreName);
			FileOutputStream fileWriter = new FileOutputStream(tempFile);
			fileWriter.write(Functions.getFromBase64(wfreContent));
			fileWriter.flush();
			fileWriter.close();
			tempFile.renameTo(targetFile);

			WFRLoader.addWFRE(targetFile);
			return "";
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String compileJAR(String user, String password, String systemCode, boolean compileClasses, boolean generateReports, boolean generateAllRules){
		try{
			checkAccess(user, password);

			WFREFile wfre = WFRLoader.getWFREFile(systemCode);
			// The WFRE code is reset to its real code and the instance is cleared before the
			// system instance used for generation is built.
			wfre.setCode(wfre.getRealCode()); 
			wfre.setInstance("");

			WFRSystem system = WFRSystem.getInstance(wfre, false, true);
			// Code generation is refused for a system that is not reloadable.
			if(!system.isReloadable())
				return Resources.getThreadResources().getString(ExceptionMessage.ERROR_UNAVAILABLE_SOURCE_CODE_GENERATION);

			HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
			SystemCodeGenerator generator = new SystemCodeGenerator(system);
			String currentLocale = null;
			// Generation runs with the thread resources switched to the application's base
			// language. The finally block restores the earlier locale, but only if it was read, so
			// a failure before that read leaves the resources as they were.
			try{
				currentLocale = system.getResources().getLocale().toString();
				Resources.getInstance(request, system.getApplicationResources().getBaseLanguage());
				generator.start(compileClasses, generateReports, generateAllRules);
			}finally{
				if(currentLocale!=null) Resources.getInstance(request, currentLocale);
			}	

			String jarName = wfre.getRealCode();
			// An empty real code gives the download name "System". For example, real code "" gives
			// System.jar and "ABC" gives ABC.jar, with .zip instead on the .NET platform.
			if(jarName.equals("")){
				jarName = jarName + "System";
			}
			// For example, "sales.wfre" maps to <config dir>/tmp/sales.jar, the same base name
			// that createJarFile receives.
			String fileName = WFRConfig.dir() + "/tmp/" + wfre.getName().replace(".wfre", "") + ".jar"; 
			// The URL combines a download request registered for that path with a hash of the
			// path, and it is built before createJarFile runs.
			String url = "download?id=" + HTMLDownload.createRequest(fileName) + "&hash=" + Functions.hashCode(fileName) + "&name=" + jarName + (Functions.isDotNetPlatform() ? ".zip" : ".jar");

			generator.createJarFile(wfre.getName().replace(".wfre", ""), compileClasses);
			return url;
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	public String compileWAR(String user, String password, String systemCode, boolean compileClasses, boolean generateReports, boolean generateAllRules, boolean generateEnvironment, String[] ignoredValues){
		try{
			checkAccess(user, password);

			WFREFile wfre = WFRLoader.getWFREFile(systemCode);
			wfre.setCode(wfre.getRealCode()); 
			wfre.setInstance("");

			String guid = RandomGUID.newGUID();
			// A copy of the WFRE file goes into a new GUID-named staging folder under tmp. That
			// GUID is passed to createWarFile and the folder is deleted afterwards.
			File targetWFRE = new File(WFRConfig.dir() + "/tmp/"+guid+"/" + wfre.getFile());
			Functions.copyFileTo(wfre.getLocalFile(), targetWFRE);

			WFRSystem system = WFRSystem.getInstance(wfre, false, true);
			if(!system.isReloadable())
				return Resources.getThreadResources().getString(ExceptionMessage.ERROR_UNAVAILABLE_SOURCE_CODE_GENERATION);

			HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
			SystemCodeGenerator generator = new SystemCodeGenerator(system);
			String currentLocale = null;
			try{
				currentLocale = system.getResources().getLocale().toString();
				Resources.getInstance(request, system.getApplicationResources().getBaseLanguage());
				generator.start(compileClasses, generateReports, generateAllRules);
			}finally{
				if(currentLocale!=null) Resources.getInstance(request, currentLocale);
			}	

			String warName = wfre.getRealCode();
			if(warName.equals("")){
				warName = warName + "System";
			}
			// The path is relative to the config directory, as tmp/<new GUID>/<name>, with .zip
			// added only on .NET. The hash is computed on this relative form, while the download
			// request receives the absolute path.
			String fileName = "tmp" + File.separatorChar + new RandomGUID().toString() + File.separatorChar + warName + (Functions.isDotNetPlatform() ? ".zip" : "");
			String url = "download?id=" + HTMLDownload.createRequest(WFRConfig.dir() +"/"+ fileName) + "&hash=" + Functions.hashCode(fileName) + "&name=" + warName + (Functions.isDotNetPlatform() ? ".zip" : "");

			List<String> ignoredPathsList = new ArrayList<String>();
			// A null or empty array yields an empty ignore list.
			if(ignoredValues != null && ignoredValues.length > 0){
				for(String ignoredValue : ignoredValues){
					ignoredPathsList.add(ignoredValue);
				}
			}
			generator.createWarFile(WFRConfig.dir()+File.separatorChar+fileName, ignoredPathsList, generateEnvironment, guid, systemCode);

			// Removes the staging folder once the WAR has been written.
			Functions.deleteFolder(new File(WFRConfig.dir()+"/tmp/"+guid));

			return url;
		} catch(Exception e){
			return "<!-- ERROR: "+handleException(e)+" -->";
		}
	}

	/**
	 * Accepts only a non-empty name other than "." or ".." that File.getName leaves unchanged. For
	 * example, "a.wfre" passes, while "dir/a.wfre" (getName gives "a.wfre") and "../a.wfre" fail.
	 */
	private static boolean isPlainFileName(String name){
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& new File(name).getName().equals(name);
	}

	/**
	 * A WebrunException supplies its own localized display message. Any other exception uses
	 * getMessage, falling back to the localized ERROR_ERROR_NOT_SPECIFIED text when that is null.
	 */
	private String handleException(Exception e){
		String exceptionMessage;
		if(e instanceof WebrunException){
			exceptionMessage = WebrunException.class.cast(e).getShowMessage(Resources.getThreadResources());
		}else if(e.getMessage()!=null){
			exceptionMessage = e.getMessage();
		}else{
			exceptionMessage = Resources.getThreadResources().getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}

		return exceptionMessage;
	}
}
