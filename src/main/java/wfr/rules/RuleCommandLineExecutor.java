/*
 * Runs one rule outside a server. The constructor gathers settings and rule arguments from the
 * command line and from an optional XML document, checks that the required settings are present,
 * and builds the system from a configuration file. run() then logs on, resolves the rule class,
 * turns the arguments into typed values, executes the rule inside a transaction and writes the
 * result to a file or to standard output. Settings are kept in `values` and rule arguments in
 * `ruleParamsValues`, both case-insensitive; run() needs the `system` that the constructor sets.
 */
package wfr.rules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

import unnamed.a;

import wfr.com.WFREFile;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class RuleCommandLineExecutor {

	/**
	 * Rule argument values keyed by input name, ignoring case; the XML list is read after the
	 * command line, so an XML entry replaces an argument with the same name.
	 */
	private Map<String, String> ruleParamsValues;

	private WFRSystem system;

	/**
	 * Executor settings, case-insensitive; loadFromXML writes after loadFromArguments, so XML
	 * values override command-line ones.
	 */
	private Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER); 

	private WFRData data;

	private String locale;

	private boolean debug;

	/**
	 * The order is required: validate() can only judge settings once both sources are loaded, and
	 * connect() reads the configuration path and debug flag they supply; any failure escapes the
	 * constructor, so no half-built executor exists.
	 */
	public RuleCommandLineExecutor(String args[]) throws Exception{
		ruleParamsValues = new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);
		load(args);
		validate();
		connect();
	}

	/**
	 * Does nothing unless a setting holding XML text is present. Four child texts are copied
	 * unconditionally, so a missing child stores null. Two more are copied only when their element
	 * exists. The list element feeds ruleParamsValues.
	 */
	private void loadFromXML() throws Exception{
		//carregamos o arquivo xml com os parametros.
		if (values.containsKey(a.a(""))) {

			Element e = Functions.parseXML(values.get(a.a(""))
					.trim(), null, false).getRootElement();

			values.put(a.a(""), e.getChildTextTrim(a.a("")));
			values.put(a.a(""), e.getChildTextTrim(a.a("")));
			values.put(a.a(""), e.getChildTextTrim(a.a("")));
			values.put(a.a(""), e.getChildTextTrim(a.a("")));

			Element element;
			if ((element = e.getChild(a.a(""))) != null) {
				values.put(a.a(""), element.getTextTrim());
			}

			if ((element = e.getChild(a.a(""))) != null) {
				values.put(a.a(""), element.getTextTrim());
			}

			if ((element = e.getChild(a.a(""))) != null) {
				for(Iterator<?> i =  element.getChildren(a.a("")).iterator(); i.hasNext(); ) {
					Element el;
					if ((el = (Element)i.next()) != null) {
						String name;
						// Entries with a missing or empty name are skipped; a present name with a
						// missing value child stores null.
						if ((name = el.getChildTextTrim(a.a(""))) != null 
								&& name.length() > 0) {
							ruleParamsValues.put(name, el.getChildTextTrim(a.a("")));
						}
					}
				}
			}
		}

	}

	public static void main(String[] args) throws Exception {
		new RuleCommandLineExecutor(args).run();
	}

	public void run() throws Exception {
		try{

			// Assigned first so the outer finally can close the session whenever logon succeeded.
			data = system.logon(values.get(a.a("")), 
					values.get(a.a("")), null, true, a.a(""), a.a(""));
			// The client writes into a StringWriter that is never read, so text the rule sends
			// there is not shown.
			WFRRuleClient client = new WFRRuleClient(system, data, new PrintWriter(new StringWriter()), null);

			//obtem a classe da regra
			WFRRule rule = system.getRuleManager().getRuleClass(values.get(a.a("")), client,
					data.connection(),  new WFRFormData(), false);

			//obtem os parametros
			Variant params[] = null;
			String inputNames[] = null;
			// A rule without inputs is executed with params left null rather than an empty array.
			if ( ( inputNames = rule.getInputNames() ) != null && inputNames.length > 0 ) {
				params = new Variant[inputNames.length];

				for (int i = 0; i < inputNames.length; i++) {
					// An input with no supplied value yields null here; the metadata at index i is
					// taken to describe inputNames[i], so both must share one order.
					String v = ruleParamsValues.get(inputNames[i]);
					WFRRuleType type = rule.getMetaData().get(i);
					params[i] = new Variant(type, v);
				}
			}

			//executa a ebf
			Variant result = Variant.VARIANT_NULL;
			// Commit happens only after execute returns; any exception rolls back and is rethrown,
			// so no result is written.
			try {
				data.connection().startTransaction();
				result = rule.execute(params);
				data.connection().commitTransaction();
			} catch (Exception e) {
				data.connection().rollbackTransaction();
				throw e;
			}

			//caso tenha sido passado um arquivo de saida, grava nele o valor retornado
			String output;
			if ((output = values.get(a.a(""))) != null && output.trim().length() > 0) {

				//cria o arquivo e resultado.
				File file;
				// Folders are created only for a new file; an existing file is truncated and
				// overwritten by FileOutputStream.
				if (!(file = new File(output)).exists()) {//cria as pastas
					File parent = file.getParentFile();
					if (parent != null) parent.mkdirs();
				}

				FileOutputStream stream = null;
				try {
					stream = new FileOutputStream(file);
					stream.write(result.toString().getBytes(Settings.CHARSET));
				} finally {
					if (stream != null) stream.close();
				}
			} else { // lanca na saida, nao no item de erro
				// Printed without a trailing newline.
				System.out.print(result.toString());
			}
		} finally {
			// data stays null when logon throws, so there is nothing to close.
			if (data != null) data.close();
		}
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * Each argument is split at the first occurrence of a separator: the text before it is the
	 * name, the text after it is the value. Names starting with a fixed prefix become settings
	 * (prefix kept), all others rule arguments. An argument lacking the separator gives indexOf
	 * -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private void loadFromArguments(String args[]) throws Exception {

		for(String nextKey: args) {
			int i = nextKey.indexOf("");

			String param = nextKey.substring(0, i);
			String value = nextKey.substring(i +1, nextKey.length());

			if ( param.startsWith(a.a("")) ) {
				values.put(param, value);
			} else {
				ruleParamsValues.put(param, value);
			}
		}
	}

	private void load(String[] args) throws Exception{
		loadFromArguments(args);
		loadFromXML();
	}

	private void connect() throws Exception {

		// obtendo o arquivo de configuracao.
		File file;
		// Fails with an exception naming the path when the configuration file is absent.
		if (!(file = new File(values.get(a.a("")))).exists()) {
			throw new Exception(a.a("") + values.get(a.a("")) 
					+ a.a(""));
		}

		debug = Functions.stringToBoolean(values.get(a.a("")));
		// Sets the static Logger flag, so debug mode applies process-wide.
		Logger.debugMode = debug;

		WFREFile wfreFile = new WFREFile(file);
		wfreFile.setParameter(a.a(""), "");

		//define o contexto da aplicação WFR.
		final String context;
		// The context is the canonical path of a fixed directory; the class and source folders
		// below are built by appending to it, so the context must be set first.
		WFRConfig.setContext(context = new File(a.a("")).getCanonicalPath());

		//loads the class and source folders.
		Functions.setClassFolder(context + a.a(""));
		Functions.setSourceFolder(context + a.a("")); 

		// Built last so the system sees the context, the folders and the parameter set on
		// wfreFile.
		system = WFRSystem.getInstance(wfreFile);
	}

	public boolean debug(){
		return debug;
	}

	private void validate() throws Exception{

		boolean b = true;

		String check[] = {
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
		};
		StringBuilder errorMsg = new StringBuilder();
		errorMsg.append(a.a(""));
		// Every missing or blank required setting is appended before throwing, so one run reports
		// all of them at once.
		for (String checker : check) {//percorre os controles obrigatorios
			if (!values.containsKey(checker) || values.get(checker) == null 
					|| values.get(checker).trim().length() == 0) {
				errorMsg.append("\n").append(checker);
				b = false;
			}
		}

		if (!b) {
			errorMsg.append(a.a(""));
			errorMsg.append(a.a(""));
			errorMsg.append(a.a(""));
			errorMsg.append(a.a(""));

			throw new Exception(errorMsg.toString());
		}

	}

}
