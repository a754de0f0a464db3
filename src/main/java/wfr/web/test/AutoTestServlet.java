package wfr.web.test;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

/**
 * Servlet that tests the environment and configuration of the application.
 */
public class AutoTestServlet extends HttpServlet {

	/**
	 * The home environment variable.
	 */
	private static final String WEBRUN_HOME = "";

	/**
	 * The list of environment variables to test.
	 */
	private static Map<String, String> variables = null;

	private static final long serialVersionUID = -7932811339055338443L;

	/**
	 * Flag to detect the first usability.
	 */
	private static boolean first = true;
	
	/**
	 * Test the environment variable.
	 * @param request The request.
	 * @param resources The resources.
	 */
	private void environmentVariable(HttpServletRequest request, Resources resources) {
		AutoTestResult result = new AutoTestResult();
		
		request.setAttribute(a.a(""), result);
		AutoTest auxiliar;
		Map<String, String> variables = getVariables(resources);
		for (Iterator<String> iter = variables.keySet().iterator(); iter.hasNext(); ) {
			String key = iter.next();
			auxiliar = new AutoTest(key);
			result.put(auxiliar);
			this.testEnvironmentVariable(variables.get(key), auxiliar, resources);
		}
	}
	
	/**
	 * Load the enviroment variable information.
	 * @param request The request.
	 * @param response The response.
	 * @param resources The resources.
	 * @throws Exception If some error occurs.
	 */
	private void loadInfo(HttpServletRequest request, HttpServletResponse response, Resources resources) throws Exception {
		this.webrunHome(request, resources);
		this.configFiles(request, resources);
		this.folderWriting(request, resources);
		this.environmentVariable(request, resources);
		this.memory(request, resources);
	}
	
	/**
	 * Test the reading of the configuration files.
	 * @param request The request.
	 * @param resources The resources.
	 */
	private void configFiles(HttpServletRequest request, Resources resources) {
		AutoTestResult result = new AutoTestResult();
		
		request.setAttribute(a.a(""), result);
		AutoTest auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_CONFIGURATION),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_CONFIG_CONFIG));
		result.put(auxiliar);
		Config config = WFRConfig.config();
		this.configFileExistsAndValidate(config.getFile(), auxiliar, resources);
		
		auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_DATABASE),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_CONFIG_DATABASE));
		result.put(auxiliar);
		Config database = WFRConfig.database();
		this.configFileExistsAndValidate(database.getFile(), auxiliar, resources);
		
		auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_ADMINISTRATION),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_CONFIG_ADMIN));
		result.put(auxiliar);
		Config admin = WFRConfig.admin();
		this.configFileExistsAndValidate(admin.getFile(), auxiliar, resources);
		
		auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_SKINS),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_CONFIG_SKINS));
		result.put(auxiliar);
		Config skins = WFRConfig.skins();
		this.configFileExistsAndValidate(skins.getFile(), auxiliar, resources);
		
		auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_USERS),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_CONFIG_USERS));
		result.put(auxiliar);
		Config users = WFRConfig.users();
		this.configFileExistsAndValidate(users.getFile(), auxiliar, resources);

	}
	
	/**
	 * Build a map with the releveant environment variables.
	 * @param resources The system resources.
	 * @return The map with the information.
	 */
	private Map<String, String> getVariables(Resources resources) {
		if (AutoTestServlet.variables==null) {
			AutoTestServlet.variables = new TreeMap<String, String>();
			if (Functions.isWindows()) {
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_HOME),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_USER),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_COMPUTER_NAME),
						a.a(""));
				
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_OPERATIONAL_SYSTEM),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_SYSTEM_DRIVE),
						a.a(""));
			} else {
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_HOME),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_USER),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_COMPUTER_NAME),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_OPERATIONAL_SYSTEM),
						a.a(""));
				AutoTestServlet.variables.put(
						resources.getString(ExceptionMessage.LABEL_AUTO_TEST_SYSTEM_DRIVE),
						a.a(""));
			}
		}
		
		return AutoTestServlet.variables;
	}
	
	/**
	 * Test the WEBRUN_HOME definition.
	 * @param request The request.
	 * @param resources the resources.
	 */
	private void webrunHome(HttpServletRequest request, Resources resources) {
		AutoTestResult result = new AutoTestResult();
		
		request.setAttribute(a.a(""), result);
		AutoTest auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_AUTO_TEST_WEBRUN_HOME_SO_FOLDER),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_WEBRUN_INI));
		result.put(auxiliar);
		
		File webrunSystemFolder = new File(Functions.systemFolder(), a.a(""));
		if (!webrunSystemFolder.exists()) {
			auxiliar.setValue(resources.getString(ExceptionMessage.ERROR_FILE_NOT_FOUND,
					webrunSystemFolder.getAbsolutePath()));
			auxiliar.setError(true);
		} else {
			auxiliar.setValue(webrunSystemFolder.getAbsolutePath());
		}
		
		auxiliar = new AutoTest(
			resources.getString(ExceptionMessage.LABEL_AUTO_TEST_WEBRUN_HOME_ENV),
			resources.getString(ExceptionMessage.INFO_AUTO_TEST_WEBRUN_HOME));
		result.put(auxiliar);
		String envHome = System.getenv(WEBRUN_HOME);
		if (envHome==null) {
			auxiliar.setValue(resources.getString(ExceptionMessage.ERROR_ENV_VARIABLE_NOT_FOUND,
					WEBRUN_HOME));
			auxiliar.setError(true);
		} else {
			File webrunEnvFolder = new File(envHome);
			if (!webrunEnvFolder.exists()) {
				auxiliar.setValue(resources.getString(ExceptionMessage.ERROR_FILE_NOT_FOUND,
						webrunEnvFolder.getAbsolutePath()));
				auxiliar.setError(true);
			} else {
				auxiliar.setValue(webrunEnvFolder.getAbsolutePath());
			}
		}		
	}
	
	/**
	 * Recreate the configuration.
	 * @param request The request.
	 * @param response The response.
	 * @param resources The resources.
	 * @throws Exception If the configuration can not be recreated.
	 */
	private void reconfig(
			HttpServletRequest request,
			HttpServletResponse response,
			Resources resources) throws Exception {
		File source = new File(
				WFRConfig.dir() + a.a(""));
		if (source.exists()) {
			File configFolder = new File(WFRConfig.configDir()).getParentFile().getParentFile();
			Functions.deleteFolder(configFolder);
			configFolder.mkdirs();
			Functions.copyFolderTo(source, configFolder, true);
		}
		request.setAttribute(
				a.a(""),
				Functions.stringToJs(resources.getString(ExceptionMessage.INFO_SETUP_COMPLETED_RESTART_WEBRUN)));
	}
	
	/**
	 * Get memory related info.
	 * @param request The request.
	 * @param resources The resources.
	 */
	private void memory(HttpServletRequest request, Resources resources) {
		AutoTestResult result = new AutoTestResult();
		
		request.setAttribute(a.a(""), result);
		
		AutoTest auxiliar = new AutoTest(
			resources.getString(ExceptionMessage.LABEL_AUTO_TEST_TOTAL_MEMORY));
				auxiliar.setValue(String.valueOf(Runtime.getRuntime().totalMemory()));
		result.put(auxiliar);
		
		auxiliar = new AutoTest(
			resources.getString(ExceptionMessage.LABEL_AUTO_TEST_FREE_MEMORY));
				auxiliar.setValue(String.valueOf(Runtime.getRuntime().freeMemory()));
		result.put(auxiliar);
	}
	
	/**
	 * Process the environment variable test.
	 * @param variable The variable name.
	 * @param auxiliar The proxy.
	 * @param resources The resources.
	 */
	private void testEnvironmentVariable(String variable, AutoTest auxiliar, Resources resources) {
		String testValue = System.getenv(variable);
		if (testValue == null) {
			auxiliar.setValue(resources.getString(ExceptionMessage.ERROR_AUTO_TEST_VARIABLE_NOT_FOUND,
					auxiliar.getKey()));
			auxiliar.setError(true);
		} else {
			auxiliar.setValue(testValue);
		}
	}
	
	/**
	 * Process the Post.
	 * @param request The request.
	 * @param response The response.
	 * @throws ServletException Servlet error.
	 * @throws IOException IO error.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
	
	/**
	 * Process a configuration options.
	 * @param filePath File to test.
	 * @param auxiliar The proxy.
	 * @param resources The resources.
	 */
	private void configFileExistsAndValidate(
			String filePath, AutoTest auxiliar, Resources resources) {
		auxiliar.setValue(filePath);
		File test = new File(filePath);
		if (!test.exists()) {
			auxiliar.setValue(
					resources.getString(ExceptionMessage.ERROR_AUTO_TEST_FILE_NOT_FOUND));
			auxiliar.setError(true);
		} else {
			try {
				Functions.parseXML(
					filePath,
					WFRConfig.schemasDir() + File.separatorChar
						+ a.a(""),
					true);
			} catch (Exception e) {
				auxiliar.setValue(
					resources.getString(
							ExceptionMessage.ERROR_AUTO_TEST_INVALID_CONTENT,
							e.getMessage()));
				auxiliar.setError(true);
			}
		}
	}
	
	/**
	 * Perform the test of a folder writing.
	 * @param folder The folder.
	 * @param auxiliar The proxy.
	 * @param resources The resources.
	 */
	private void testWriting(String folder, AutoTest auxiliar, Resources resources) {
		auxiliar.setValue(resources.getString(ExceptionMessage.LABEL_OK));
		File test = new File(folder);
		test.mkdirs();
		try {
			test = new File(test, a.a(""));
			if (!test.exists()) {
				test.createNewFile();
			}
		} catch (IOException e) {
			auxiliar.setValue(resources.getString(
					ExceptionMessage.LABEL_AUTO_TEST_ERROR_MESSAGE,
					e.getMessage()));
			auxiliar.setError(true);
		} finally {
			if (test!=null) {
				test.delete();
			}
		}
	}
	
	/**
	 * Restart the Web Application.
	 * @param request The request.
	 * @param response the response.
	 * @param resources The resources.
	 * @throws Exception If the request can not be processed.
	 */
	private void restart(HttpServletRequest request, HttpServletResponse response, Resources resources)
		throws Exception {
		WFRConfig.reset(this.getServletContext(), request);
		
		request.setAttribute(a.a(""),
				Functions.stringToJs(resources.getString(
						ExceptionMessage.INFO_SUCCESSFULL_RELOADED_DATA)));
	}
	
	/**
	 * Process the Get.
	 * @param request The request.
	 * @param response The response.
	 * @throws ServletException Servlet error.
	 * @throws IOException IO error.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		Resources resources = Resources.getInstance(request);
		
		if (first) {
			WFRConfig.setContext(this.getServletContext(), request);
			first = false;
		}
		
		File initExisting = new File(
				WFRConfig.dir() + a.a(""));
		
		
		request.setAttribute(
				a.a(""),
				initExisting.exists());
		try {
			if (request.isUserInRole(a.a(""))
					|| request.isUserInRole(a.a(""))) {
				String command = request.getParameter(
						a.a(""));
				if (a.a("").equalsIgnoreCase(command)) {
					this.restart(request, response, resources);
				}
				if (a.a("").equalsIgnoreCase(command)) {
					this.reconfig(request, response, resources);
				}
				
				this.loadInfo(request, response, resources);
				request.getRequestDispatcher(a.a("")
					+Settings.PAGES_EXTENSION)
					.forward(request, response);
			} else {
				response.sendError(
						HttpServletResponse.SC_FORBIDDEN,
						resources.getString(ExceptionMessage.INFO_FORBIDDEN_ACCESS));
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Checks if the operational system can write in the folders required by the application.
	 * @param request The request.
	 * @param resources The resources.
	 */
	private void folderWriting(HttpServletRequest request, Resources resources) {
		AutoTestResult result = new AutoTestResult();
		
		request.setAttribute(a.a(""), result);
		AutoTest auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_AUTO_TEST_USER_DEFINITIONS),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_SAVING_USERS));
		result.put(auxiliar);
		this.testWriting(
				WFRConfig.configDir() + a.a(""),
				auxiliar,
				resources);

		auxiliar = new AutoTest(
				resources.getString(ExceptionMessage.LABEL_SYSTEMS),
				resources.getString(ExceptionMessage.INFO_AUTO_TEST_SAVING_SYSTEMS));
		result.put(auxiliar);
		this.testWriting(
				WFRConfig.systemsDir(),
				auxiliar,
				resources);
	}
}
