/*
 * Generates client-side JavaScript from the system's client rules and tracks which rule names have
 * such scripts. processRules loads rule names from the database into the rules list and probes
 * whether distinct JS is supported; if it is not, it calls compileRules. compileRules regenerates
 * the script files when a hash over the rule rows changes or a debug session is active.
 * generateJSRules and createFromXML each parse rule XML and compile it with WFRRuleJSCompiler,
 * appending the output in batches to a combined file under WFRConfig.dir(); they can also write
 * one file per rule plus a reduced loader file. The static processI18NJs fills a shared
 * language-to-script map, and the hash fields become suffixes of the public file names.
 */
package wfr.rules;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WFRConfig;

/**
 * Processamento de regras Client do sistema
 * 
 */
public class WFRRuleJSSystemManager {

	private static Logger logger = Logger.getLogger(WFRRuleJSSystemManager.class);

	/**
	 * Hash of the client rule rows: compared in compileRules to detect changes and appended to the
	 * names from getJsName and getReducedJsName; setting it to null forces regeneration on the
	 * next compile.
	 */
	private String hash;
	/**
	 * Suffix for the maker flow components name, set by the constructor for non-reloadable systems
	 * and recomputed at the end of createFromXML.
	 */
	private String hashMakerFlow;
	private WFRRuleJSCompiler ruleJSCompiler;
	private WFRSystem sys;
	/**
	 * Rule names that have client JS, each stored in both original and reduced form; processRules
	 * replaces the whole list and createFromXML extends it.
	 */
	private List<String> rules = new ArrayList<String>();
	/**
	 * Names registered by createFromXML; processRules copies them back into rules because it swaps
	 * in a fresh list.
	 */
	private List<String> makerFlowRules = new ArrayList<String>();
	/**
	 * Path of the combined rules file, relative to WFRConfig.dir(), built from the system code in
	 * the constructor.
	 */
	private String jsName;
	private String reducedJsName;
	/**
	 * Result of the probe in processRules; when true, processRules does not call compileRules.
	 */
	private boolean distinctJS = false;

	/**
	 * Bound as the first query parameter so the rule queries return only client rules.
	 */
	public static final int CLIENT_RULE = 1;

	public static final String FILE_DIR = "";
	public static final String FILE_NAME = "";
	public static final String FILE_REDUCED_NAME = "";

	public static final String FILE_MAKER_FLOW_COMPONENTS_NAME = "";
	public static final String FILE_REDUCED_MAKER_FLOW_COMPONENTS_NAME = "";

	private String jsMakerFlowComponentsName;

	private String reducedJsMakerFlowComponentsName;

	/**
	 * Case-insensitive; for a property key that matches, group 1 becomes the key of the JavaScript
	 * translation entry in processI18NJs.
	 */
	private static final Pattern JS_PATTERN = Pattern.compile(a.a(""), Pattern.CASE_INSENSITIVE);

	/**
	 * Static, so all instances share it; processI18NJs fills it and getI18NJs reads it, keyed by
	 * properties file name with its suffixes stripped.
	 */
	private static Map<String, String> i18nMap = new HashMap<String, String>();

	/**
	 * Creates the system's folder if it is missing, then writes the content, encoded with
	 * Settings.CHARSET, to fileName under WFRConfig.dir(); generateJSRules calls it to start the
	 * combined file, and appendFile adds to it afterwards.
	 */
	private void saveFile(String fileContent, String fileName) throws IOException {
		File folder;
		if (!(folder = new File(WFRConfig.dir() + File.separator + "" + File.separator + a.a("") + sys.getCode().toLowerCase())).exists()) {
			folder.mkdirs();
		}
		Functions.saveBytesToFile(fileContent.getBytes(Settings.CHARSET), WFRConfig.dir() + File.separator + fileName);
	}

	/**
	 * Reloadable systems decide only by the name list; otherwise a name counts only if the rule
	 * manager has no compiled class for it and the list contains it, so an existing class gives
	 * false.
	 */
	public boolean isJSRule(String ruleName) {
		if (sys.isReloadable()) {
			return rules.contains(ruleName);
		} else {
			if (sys.getRuleManager().getRuleClass(ruleName) == null)
				return rules.contains(ruleName);
		}
		return false;
	}

	/**
	 * The hash suffix gives a different name after each regeneration, so the name changes whenever
	 * the rules change.
	 */
	public String getJsName() {
		if (jsName != null)
			return jsName + a.a("") + hash;
		else
			return a.a("") + sys.getCode().toLowerCase() + a.a("") + FILE_NAME + a.a("");
	}

	/**
	 * Reads a template file and, for every properties file in a class-folder directory, writes one
	 * script per language with the translation entries put into the template. It records the
	 * script name plus a hash of its content in i18nMap, and does nothing if the directory or the
	 * template is missing.
	 */
	@SuppressWarnings("resource")
	public static void processI18NJs() throws Exception {
		File dir;
		File[] files = new File(Functions.classFolder() + File.separator + a.a("")).listFiles();
		if ((dir = new File(Functions.classFolder() + File.separator + a.a(""))) != null && dir.exists()
				&& dir.isDirectory()) {
			String i18nFolderPath = WFRConfig.dir() + File.separator + a.a("");
			File fileRead;
			StringBuilder jsTemplate = new StringBuilder();
			if ((fileRead = new File(WFRConfig.dir() + File.separator + a.a(""))).exists()) {
				BufferedReader reader;
				// ready() serves as the end test, and a newline is added only between lines, so
				// the joined template has no trailing newline.
				for (reader = new BufferedReader(new FileReader(fileRead)); reader.ready();) {
					jsTemplate.append(reader.readLine());
					if (reader.ready())
						jsTemplate.append("\n");
				}
				reader.close();
				files = new File(Functions.classFolder() + File.separator + a.a("")).listFiles();
				for (File file : files) {
					if (file.getName().endsWith(a.a(""))) {
						InputStream is = new FileInputStream(file);
						Properties prop = new Properties();
						prop.load(is);
						// A properties file with no entries produces neither a script nor a map
						// entry.
						if (prop.size() > 0) {
							String fileName = file.getName().replace(a.a(""), "").replace(a.a(""), "");
							StringBuilder jsTranslation = new StringBuilder();
							jsTranslation.append(a.a("") + fileName + a.a(""));
							Enumeration<Object> e = prop.keys();
							while (e.hasMoreElements()) {
								String key = (String) e.nextElement();
								Matcher m = JS_PATTERN.matcher(key);
								// Keys that do not match JS_PATTERN are left out of the
								// translation.
								if (m.find()) {
									String jsKeyTranslation = m.group(1);
									String jsValueTranslations;
									jsValueTranslations = Functions.stringToJs(prop.getProperty(key));
									jsValueTranslations = jsValueTranslations.replace(a.a(""), a.a(""));
									jsTranslation
											.append(a.a(""))
											.append(jsKeyTranslation)
											.append(a.a(""))
											.append(jsValueTranslations)
											.append(a.a(""));
								}
							}
							// The accumulated entries replace the placeholder in the template.
							String translation = jsTemplate.toString().replace(a.a(""), jsTranslation.toString());
							File jsTranslationFile = new File(i18nFolderPath + File.separator + fileName + a.a(""));
							jsTranslationFile.getParentFile().mkdirs();
							// The content hash is part of the recorded name, so a changed
							// translation yields a new name.
							i18nMap.put(fileName, a.a("") + fileName + a.a("") + a.a("")
									+ Math.abs(translation.hashCode()));
							Functions.saveBytesToFile(translation.getBytes(Settings.CHARSET), jsTranslationFile);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the client-rule query, builds a Rule from each row, compiles it and appends it to the
	 * combined file; when debugging is active, resolveDebugJsName puts the session id into the
	 * file names.
	 */
	private void generateJSRules(DBConnection cnx) throws Exception {

		PreparedStatement pst = null;
		ResultSet rs = null;
		String rule_name = "";

		// Depends on HTMLInterface.CURRENT_REQUEST holding a request that has a session.
		DebugManager df = DebugManager.getDebugManager(HTMLInterface.CURRENT_REQUEST.get().getSession().getId(), sys);
		boolean debugRule = df.isActive();
		String fileWFRPatch = a.a("") + sys.getCode().toLowerCase();
		String fileDir = WFRConfig.dir() + a.a("") + fileWFRPatch;
		String fileName = resolveDebugJsName(jsName, debugRule, df.getSessionID());
		String fileNameReduced = resolveDebugJsName(reducedJsName, debugRule, df.getSessionID());

		StringBuilder reducedJs = new StringBuilder();

		try {
			logger.info("", sys.getCode(), a.a(""));
			// The combined file is started with saveFile here; everything after is appended to it.
			saveFile(a.a(""), fileName);
			// The reduced loader is built only when dynamic import is on and debugging is off.
			if (sys.isDynamicallyImportJSRule() && !debugRule) {
				reducedJs.append(a.a(""));
				reducedJs.append(a.a("")).append(Functions.stringToJs(fileWFRPatch)).append(a.a(""));
				reducedJs.append(a.a("")).append(hash).append(a.a(""));
				reducedJs.append(a.a(""));
			}

			StringBuilder clientRulesSQL = new StringBuilder();
			clientRulesSQL.append(a.a(""));
			clientRulesSQL.append(a.a(""));
			clientRulesSQL.append(a.a(""));

			pst = cnx.getPreparedStatement(clientRulesSQL.toString());
			pst.setInt(1, CLIENT_RULE);

			rs = pst.executeQuery();

			StringBuilder rulesToProcess = new StringBuilder();

			boolean hasNext = rs.next();
			int n = 0;

			while (hasNext) {

				final Rule rule = new Rule();
				rule.setCodigo(rs.getLong(a.a("")));
				rule.setHash(rs.getString(a.a("")));
				rule.setNome(RulesFunctions.reduceVariable(rule_name = rs.getString(a.a(""))));
				rule.setNomeOriginal(rule_name);
				rule.setDescricao(rs.getString(a.a("")));

				String rule_xml = null;

				int columnIndex = rs.findColumn(a.a(""));
				int type = rs.getMetaData().getColumnType(columnIndex);
				// The column's SQL type decides decoding: binary types are unzipped when
				// Functions.isGZipCompressed detects gzip and are otherwise decoded with
				// Settings.CHARSET, while other types are read as text.
				switch (type) {
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
				case Types.BLOB:
					byte[] rule_byte_array = rs.getBytes(columnIndex);
					if (Functions.isGZipCompressed(rule_byte_array)) {
						rule_xml = Functions.uncompressing(rule_byte_array);
					} else {
						rule_xml = new String(rs.getBytes(columnIndex), Settings.CHARSET);
					}
					break;
				default:
					rule_xml = rs.getString(columnIndex);
					break;
				}

				// Null or blank XML does not stop the loop; the rule is flagged with
				// setCompressedError and still passed to the compiler.
				if (rule_xml != null && !rule_xml.trim().equals("")) {
					SAXBuilder builder = new SAXBuilder();
					// Do not resolve external entities from the rule XML
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					Document doc = builder.build(new ByteArrayInputStream(rule_xml.trim().getBytes(Settings.CHARSET)));
					Element eleRoot = doc.getRootElement();
					rule.setRoot(eleRoot);
				} else {
					rule.setCompressedError(true);
				}

				// Advancing the cursor before compiling tells this iteration whether it is the
				// last rule. That decides whether a separator follows the reduced entry and forces
				// the final batch to flush.
				hasNext = rs.next();
				boolean lastRule = !hasNext;

				String ruleJs = ruleJSCompiler.getJsFunction(rule);
				if (sys.isDynamicallyImportJSRule() && !debugRule) {

					// Each rule also gets its own file under fileDir, named from its reduced name.
					String outputFile = fileDir + a.a("") + rule.getNome() + a.a("");
					Functions.saveBytesToFile(
							a.a("") + ruleJs.replace(a.a(""), rule.getNome() + a.a("")) + a.a(""),
							outputFile);

					reducedJs.append(a.a("")).append(rule.getNome()).append(a.a("")).append(lastRule ? "" : a.a(""));

				}
				// Each rule contributes its compiled function followed by the run script from
				// getRuleRunScript.
				rulesToProcess.append(ruleJs.replace(a.a(""), rule.getNome()) + getRuleRunScript(rule));
				n++;
				// Output is flushed every 20 rules and after the last one; with 45 rules, appends
				// happen after rules 20, 40 and 45. After the last flush the builder is set to
				// null because nothing more is added.
				if (n % 20 == 0 || lastRule) {
					appendFile(rulesToProcess.toString(), fileName);
					rulesToProcess = hasNext ? new StringBuilder() : null;
				}

			}
		} catch (Exception e) {
			// rule_name holds the most recently read name, so the error names the rule whose row
			// was being processed.
			throw new WFRException(e, ExceptionMessage.ERROR_BUILDING_CLIENT_RULE, rule_name);
		} finally {
			// The closing text and the reduced file are written even when building fails.
			appendFile(a.a(""), fileName);
			if (sys.isDynamicallyImportJSRule() && !debugRule) {
				reducedJs.append(a.a(""));
				reducedJs.append(a.a(""));
				saveFile(reducedJs.toString(), fileNameReduced);
			}
			DBConnection.close(pst);
			DBConnection.close(rs);
		}
	}

	/**
	 * Delegates with session set to true.
	 */
	private String resolveDebugJsName(String fileName, boolean debugRule, String sessionId) {
		return resolveDebugJsName(fileName, debugRule, sessionId, true);
	}

	/**
	 * With debugging on, session true replaces a token in the name with one that contains the
	 * session id, and session false returns a name built from the session id; with debugging off,
	 * the name is returned unchanged.
	 */
	private String resolveDebugJsName(String fileName, boolean debugRule, String sessionId, boolean session) {
		return debugRule ? session ? fileName.replace(a.a(""), a.a("") + sessionId + a.a("")) : a.a("")
				+ sessionId : fileName;
	}

	/**
	 * Concatenates one column from every client rule row in query order and returns the absolute
	 * String hashCode as decimal text, so a changed value, order or row count normally changes the
	 * result.
	 */
	private String getJSRulesHash(DBConnection cnx) throws Exception {

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			StringBuilder clientRulesSQL = new StringBuilder();
			clientRulesSQL.append(a.a(""));
			clientRulesSQL.append(a.a(""));
			clientRulesSQL.append(a.a(""));

			pst = cnx.getPreparedStatement(clientRulesSQL.toString());
			pst.setInt(1, CLIENT_RULE);
			rs = pst.executeQuery();

			StringBuilder hash = new StringBuilder();
			while (rs.next()) {
				hash.append(rs.getString(a.a("")));
			}

			return String.valueOf(Math.abs(hash.toString().hashCode()));

		} catch (Exception e) {
			throw new WFRException(e, ExceptionMessage.ERROR_CATCH_HASH_CLIENT_RULES);
		} finally {
			DBConnection.close(pst);
			DBConnection.close(rs);
		}

	}

	/**
	 * Returns null for a language that processI18NJs did not produce.
	 */
	public static String getI18NJs(String language) {
		return i18nMap.get(language);
	}

	private void appendFile(String content, String fileName) throws IOException {
		Functions.appendBytesToFile(content, WFRConfig.dir() + File.separator + fileName);
	}

	/**
	 * Only reloadable systems compile here. If the stored hash is 123 and the query yields 456,
	 * the hash is updated and the files are rebuilt; if it yields 123 again, nothing happens
	 * unless debugging is active.
	 */
	public void compileRules(DBConnection cnx) throws Exception {

		if (sys.isReloadable()) {

			try {

				String sessionId = HTMLInterface.CURRENT_REQUEST.get().getSession().getId();
				boolean debugActive = DebugManager.getDebugManager(sessionId, sys).isActive();

				String hashRule = getJSRulesHash(cnx);

				if (!hashRule.equals(hash) || debugActive) {
					// The hash is stored before generation; the catch below resets it to null if
					// generation fails.
					hash = hashRule;
					ruleJSCompiler.setDebugMode(debugActive);
					generateJSRules(cnx);
				}
			} catch (Exception e) {
				logger.error("", sys.getCode(), e.getMessage(), e);
				hash = null; // the scripts are generated again on the next call
				throw e;
			}
		}
	}

	/**
	 * The hash suffix is added only when a non-empty hash exists.
	 */
	public String getReducedJsName() {
		String fileName;
		fileName = reducedJsName;
		if (hash != null && hash.length() > 0)
			fileName += a.a("") + hash;
		return fileName;
	}

	public List<String> getMakerFlowRules() {
		return makerFlowRules;
	}

	/**
	 * Synchronized so concurrent calls on one instance do not interleave the list swap and
	 * compilation. If getFRConnection throws, cnx remains cnxAdapt for the queries below.
	 */
	public synchronized void processRules(DBConnection cnxAdapt) throws Exception {

		ResultSet rsTest = null;
		DBConnection cnx = cnxAdapt;
		try {
			cnx = sys.getFRConnection(cnxAdapt);
			// This first result set is closed without being read; only the second query's row
			// decides distinctJS, and any exception makes it false.
			rsTest = cnx.getResultSet(a.a(""));
			DBConnection.close(rsTest);
			rsTest = cnx.getResultSet(a.a(""));
			if (rsTest.next()) {
				distinctJS = true;
			} else {
				distinctJS = false;
			}
		} catch (Exception exception) {
			distinctJS = false;
		} finally {
			DBConnection.close(rsTest);
		}

		// A new list is filled and then swapped in, with each row adding the original and the
		// reduced name.
		List<String> listAux = new ArrayList<String>();
		try {
			for (rsTest = cnx.getResultSet(a.a("")); rsTest.next();) {
				listAux.add(rsTest.getString(a.a("")));
				listAux.add(RulesFunctions.reduceVariable(rsTest.getString(a.a(""))));
			}
			rules = listAux;
			if (getMakerFlowRules().size() > 0) {
				for (Iterator<String> iterator = getMakerFlowRules().iterator(); iterator.hasNext();) {
					String rule = iterator.next();
					rules.add(rule);
				}

			}
		} finally {
			DBConnection.close(rsTest);
		}
		// Compilation uses the same connection as the name query.
		if (!distinctJS)
			compileRules(cnx);
	}

	/**
	 * Same pattern as getJsName, using hashMakerFlow as the suffix.
	 */
	public String getJsMakerFlowComponentsName() {
		if (jsMakerFlowComponentsName != null) {
			return jsMakerFlowComponentsName + a.a("") + hashMakerFlow;
		} else
			return a.a("") + sys.getCode().toLowerCase() + a.a("")
					+ FILE_MAKER_FLOW_COMPONENTS_NAME + a.a("");

	}

	/**
	 * Builds the four relative file names from the lower-cased system code. compileRules does
	 * nothing for non-reloadable systems, so their hashes are taken from the files already on
	 * disk.
	 */
	public WFRRuleJSSystemManager(WFRSystem sys) throws Exception {
		this.sys = sys;
		this.ruleJSCompiler = new WFRRuleJSCompiler(sys);
		jsName = a.a("") + sys.getCode().toLowerCase()
				+ a.a("") + FILE_NAME + a.a("");
		reducedJsName = a.a("") + sys.getCode().toLowerCase()
				+ a.a("") + FILE_REDUCED_NAME + a.a("");
		jsMakerFlowComponentsName = a.a("") + sys.getCode().toLowerCase()
				+ a.a("") + FILE_MAKER_FLOW_COMPONENTS_NAME
				+ a.a("");
		reducedJsMakerFlowComponentsName = a.a("") + sys.getCode().toLowerCase()
				+ a.a("") + FILE_REDUCED_MAKER_FLOW_COMPONENTS_NAME + a.a("");
		if (!sys.isReloadable())
		{
			hash = Functions.hashCode(WFRConfig.dir() + File.separator + jsName);
			hashMakerFlow = Functions.hashCode(WFRConfig.dir() + File.separator + jsMakerFlowComponentsName);
		}

	};

	/**
	 * Compiles rules given as XML elements into the maker flow components file. A first pass
	 * registers every name, original and reduced, in both lists before any rule is compiled. A
	 * second pass reads each rule's fields by XPath, decodes the Base64 rule XML, compiles it and
	 * appends the output. It starts with appendFile rather than saveFile, so output is added to
	 * any existing content. On failure, the current rule's names are removed and the error is
	 * wrapped.
	 */
	@SuppressWarnings("unchecked")
	public void createFromXML(List<Element> eleRules) throws Exception {

		String rule_name = "";

		DebugManager df = DebugManager.getDebugManager(HTMLInterface.CURRENT_REQUEST.get().getSession().getId(), sys);
		boolean debugRule = df.isActive();

		String fileWFRPatch = a.a("") + sys.getCode().toLowerCase();
		String fileDir = WFRConfig.dir() + a.a("") + fileWFRPatch;
		String fileName = resolveDebugJsName(
				jsMakerFlowComponentsName, debugRule, df.getSessionID());
		String fileNameReduced = resolveDebugJsName(
				reducedJsMakerFlowComponentsName, debugRule,
				df.getSessionID());
		StringBuilder reducedJs = new StringBuilder();
		try {
			logger.info("", sys.getCode(), a.a(""));
			appendFile(a.a(""), fileName);
			if (sys.isDynamicallyImportJSRule() && !debugRule) {
				reducedJs.append(a.a(""));
				reducedJs.append(a.a("")).append(Functions.stringToJs(fileWFRPatch)).append(a.a(""));
				reducedJs.append(a.a("")).append(hashMakerFlow).append(a.a(""));
				reducedJs.append(a.a(""));
			}

			StringBuilder rulesToProcess = new StringBuilder();

			for (Iterator<Element> iterator = eleRules.iterator(); iterator.hasNext();) {
				Element ruleElement = iterator.next();
				XPath xpathAux;
				Element ele;
				xpathAux = XPath.newInstance(a.a(""));
				// A missing node leaves ele null, so getTextTrim throws; the catch then wraps this
				// as a build error for rule_name.
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				rule_name = ele.getTextTrim();
				rules.add(rule_name);
				rules.add(Functions.reduceVariable(rule_name));
				getMakerFlowRules().add(rule_name);
				getMakerFlowRules().add(Functions.reduceVariable(rule_name));
			}

			for (int i = 0; i < eleRules.size(); i++) {

				Element ruleElement = eleRules.get(i);
				final Rule rule = new Rule();

				XPath xpathAux;
				Element ele;

				xpathAux = XPath.newInstance(a.a(""));
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				// A non-numeric code makes parseLong throw, which is wrapped the same way.
				rule.setCodigo(Long.parseLong(ele.getTextTrim()));

				xpathAux = XPath.newInstance(a.a(""));
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				rule.setHash(ele.getTextTrim());

				xpathAux = XPath.newInstance(a.a(""));
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				rule_name = ele.getTextTrim();
				rule.setNome(RulesFunctions.reduceVariable(rule_name));
				rule.setNomeOriginal(rule_name);

				xpathAux = XPath.newInstance(a.a(""));
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				rule.setDescricao(ele.getTextTrim());

				String rule_xml = null;

				xpathAux = XPath.newInstance(a.a(""));
				ele = Element.class.cast(xpathAux.selectSingleNode(ruleElement));
				// Windows uses a Functions helper to decode; other platforms use commons-codec
				// Base64 and decode the bytes with Settings.CHARSET.
				if (Functions.isWindows())
					rule_xml = Functions.getStringFromBase64(ele
							.getText());
				else
					rule_xml = new String(Base64.decodeBase64(ele.getText().getBytes(Settings.CHARSET)),
							Settings.CHARSET);
				if (rule_xml != null && !rule_xml.trim().equals("")) {
					SAXBuilder builder = new SAXBuilder();
					// Do not resolve external entities from the rule XML
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					Document doc = builder.build(new ByteArrayInputStream(rule_xml.trim().getBytes(Settings.CHARSET)));
					Element eleRoot = doc.getRootElement();
					rule.setRoot(eleRoot);
				} else {
					rule.setCompressedError(true);
				}

				// Worked out from the index, because the list size is known in advance.
				boolean lastRule = (i + 1) == eleRules.size();

				String ruleJs = ruleJSCompiler.getJsFunction(rule);
				if (sys.isDynamicallyImportJSRule() && !debugRule) {

					String outputFile = fileDir + a.a("") + rule.getNome() + a.a("");
					Functions.saveBytesToFile(
							a.a("") + ruleJs.replace(a.a(""), rule.getNome() + a.a("")) + a.a(""),
							outputFile);
					reducedJs.append(a.a("")).append(rule.getNome()).append(a.a("")).append(lastRule ? "" : a.a(""));

				}

				rulesToProcess.append(ruleJs.replace(a.a(""), rule.getNome()) + getRuleRunScript(rule));

				if ((i + 1) == 0 || lastRule) {
					appendFile(rulesToProcess.toString(), fileName);
					rulesToProcess = (!lastRule ? new StringBuilder() : null);
				}

			}
		} catch (Exception e) {
			rules.remove(rule_name);
			rules.remove(Functions.reduceVariable(rule_name));
			getMakerFlowRules().remove(rule_name);
			getMakerFlowRules().remove(Functions.reduceVariable(rule_name));
			throw new WFRException(e, ExceptionMessage.ERROR_BUILDING_CLIENT_RULE, rule_name);
		} finally {
			appendFile(a.a(""), fileName);
			// Runs in finally, so the suffix is recomputed even after a failure.
			hashMakerFlow = Functions.hashCode(fileName);
			if (sys.isDynamicallyImportJSRule() && !debugRule) {
				reducedJs.append(a.a(""));
				reducedJs.append(a.a(""));
				saveFile(reducedJs.toString(), fileNameReduced);
			}
		}
	}

	public boolean distinctJSSupport() {

		return distinctJS;
	}

	/**
	 * Builds the text that follows each compiled function, with the rule's reduced name inserted
	 * twice and two-space indentation on its inner lines.
	 */
	private String getRuleRunScript(Rule rule) {

		StringBuilder rule_script = new StringBuilder();

		rule_script.append(a.a("")).append(rule.getNome()).append(a.a(""));

		rule_script.append("  ").append(a.a("")).append(rule.getNome()).append(a.a(""));
		rule_script.append("  ").append(a.a(""));
		rule_script.append(a.a(""));

		return rule_script.toString();
	}

	/**
	 * Checks the unsuffixed maker flow file on disk; the boxed result is never null.
	 */
	public Boolean hasMakerFlowComponents() {
		File file;
		file = new File(WFRConfig.dir() + File.separatorChar
				+ jsMakerFlowComponentsName);
		return file.exists();
	}

	/**
	 * Checks whether the combined rules file exists under WFRConfig.dir().
	 */
	public boolean hasJsFile() {
		return new File(WFRConfig.dir() + File.separator + jsName).exists();
	}

	/**
	 * Replaces the list outright; processRules copies its contents into rules on its next run.
	 */
	public void setMakerFlowRules(List<String> makerFlowRules) {
		this.makerFlowRules = makerFlowRules;
	}

}
