/*
 * Unpacks gzip-compressed component files found in a subfolder of the autodeploy directory, parses
 * each as XML and buffers the root elements in extractedComponents. It then scans the rule nodes
 * of those roots: rules flagged 1 are sent by name to the system's JS manager, and the rest are
 * stored as name to value in rulesHashMap for getRuleHash. process must run before compile or
 * compileServerRules, because both read the buffered roots and release the list in their finally
 * blocks.
 */
package wfr.com;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.xpath.XPath;

import unnamed.a;

import wfr.util.Compression;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.WFRConfig;

public class MakerFlowComponents
{
	private WFRSystem sys;

	/**
	 * Filled only by processMakerFlowRules, with rules that are not flagged 1.
	 */
	private Map<String, String> rulesHashMap;
	
	private static Logger log = Logger.getLogger(MakerFlowComponents.class);

	/**
	 * Starts empty and is filled by processMakerFlowComponents; compile and compileServerRules set
	 * it to null when they finish.
	 */
	private List<Element> extractedComponents = new ArrayList<Element>();
	
	public MakerFlowComponents(WFRSystem value)
	{
		super();
		rulesHashMap = new HashMap<String, String>();
		sys = value;
	}

	public void process()
	{
		// If extraction throws, rule processing is skipped and only the logged error remains, with
		// the system code attached.
		try
		{
			processMakerFlowComponents();
			processMakerFlowRules();
		}
		catch (Exception e)
		{
			log.error("", sys.getCode(), Functions.handleUserErrorMessage(e, sys
					.getResources()), e);
		}
	}
	
	private void processMakerFlowRules()
	throws Exception
	{
		// Guards against a list that an earlier compile or compileServerRules call has already
		// released.
		if (extractedComponents != null)
		{
			XPath me = null;
	
			List<String> rules = new ArrayList<String>();
			Iterator<Element> iter = extractedComponents.iterator();
			while (iter.hasNext())
			{
				// One expression per component root selects its rule elements. Each rule is then
				// read through separate expressions for its flag, name and value.
				Iterator<Element> rulesIter = (me = XPath.newInstance(a.a("")))
						.selectNodes(iter.next()).iterator();
				while (rulesIter.hasNext())
				{
					Element ruleElement = rulesIter.next();
					me = XPath.newInstance(a.a(""));
					// Class.cast passes a null result through, so a rule with no flag node goes to
					// the else branch. A flag text that is not a number makes parseInt throw,
					// which ends the whole pass before setMakerFlowRules is reached.
					Element tempElement = Element.class.cast(me
							.selectSingleNode(ruleElement));
					// rules flagged with 1 are handed to the JS manager
					if (tempElement != null
							&& Integer.parseInt(tempElement.getTextTrim()) == 1)
					{
						me = XPath.newInstance(a.a(""));
						String ruleName = ((Element) me
								.selectSingleNode(ruleElement)).getTextTrim();
						// Each flagged rule adds two entries, the raw name and its reduced form,
						// so a lookup matches either spelling.
						rules.add(ruleName);
						// also register the reduced name
						rules.add(Functions.reduceVariable(ruleName));
					}
					else
					{
						// otherwise keep the rule's value by name
						me = XPath.newInstance(a.a(""));
						String ruleName = ((Element) me
								.selectSingleNode(ruleElement)).getTextTrim();

						me = XPath.newInstance(a.a(""));
						String ruleValue = ((Element) me
								.selectSingleNode(ruleElement)).getTextTrim();
						rulesHashMap.put(ruleName, ruleValue);
					}
				}
			}
			// Called once, after every component has been scanned, with the full list of flagged
			// names.
			sys.getJSManager().setMakerFlowRules(rules);
		}
	}
	
	/**
	 * Compiles only the server rules of each buffered root. Unlike compile, it always releases the
	 * list afterwards.
	 */
	public void compileServerRules()
	{
		XPath me = null;
		try
		{
			Iterator<Element> iter = extractedComponents.iterator();
			while (iter.hasNext())
			{
				Element dom = iter.next();
				me = XPath.newInstance(a.a(""));
				sys.createServerXMLRules(me.selectNodes(dom), false);
			}
		}
		catch (Exception e)
		{
			log.error("", sys.getCode(), Functions.handleUserErrorMessage(e, sys
					.getResources()), e);
		}
		finally
		{
			extractedComponents = null;
		}
	}
	
	/**
	 * Copies each matching rule file from the autodeploy subfolder into a path under the class
	 * folder built from the system code. Copying happens only when a file of the same name already
	 * exists there, so the copy overwrites it. A failure on one file is logged and the loop moves
	 * on to the next.
	 */
	private void processServerRules()
	{
		List<File> rules = Functions.searchFilesWithExtension(new File(WFRConfig
				.autodeployDir()
				+ File.separatorChar + a.a(""), a.a("")).toString(),
				new String[] {a.a("")}, false);
		Iterator<File> iter = rules.iterator();
		while (iter.hasNext())
		{
			File ruleFile = iter.next();
			try
			{
				File copyTo = new File(Functions.classFolder()
						+ File.separatorChar
						+ a.a("")
						+ File.separatorChar
						+ a.a("")
						+ File.separatorChar
						+ a.a("")
						+ File.separatorChar + a.a("") + sys.getCode()
						+ File.separatorChar + a.a("") + File.separatorChar
						+ ruleFile.getName());
				if (copyTo.exists())
					Functions.copyFileTo(ruleFile, copyTo);
			}
			catch (Exception e)
			{
				log.error(e);
			}
		}
	}

	public void compile()
	{
		XPath me = null;
		try
		{
			// JS rules are built from the whole list in one call, before the per-root loop builds
			// forms, images and server rules.
			sys.createJSXMLRulesFromFileList(extractedComponents, false);
			Iterator<Element> iter = extractedComponents.iterator();
			while (iter.hasNext())
			{
				Element dom = iter.next();

				me = XPath.newInstance(a.a(""));
				sys.createXMLForms(me.selectNodes(dom), true);

				me = XPath.newInstance(a.a(""));
				sys.createImagesFromFile(me.selectNodes(dom));

				me = XPath.newInstance(a.a(""));
				sys.createServerXMLRules(me.selectNodes(dom), false);
			}
		}
		catch (Exception e)
		{
			log.error("", sys.getCode(), Functions.handleUserErrorMessage(e, sys
					.getResources()), e);
		}
		finally
		{
			if (!sys.isForCodeGeneration())
			{// allows buffering extracted components
				extractedComponents = null;
			}
		}
	}
	
	private void processMakerFlowComponents() throws Exception
	{
		File autodeployMakerFlowComponentsDir = new File(WFRConfig
				.autodeployDir(), a.a(""));
		// Creates the folder if it is missing, so the search below does not fail on a first run.
		autodeployMakerFlowComponentsDir.mkdirs();

		List<File> components = Functions.searchFilesWithExtension(
				autodeployMakerFlowComponentsDir.toString(),
				new String[] {a.a("")}, false);

		List<File> extractedFiles = new ArrayList<File>();
		if (components != null && components.size() > 0)
		{
			Iterator<File> iter = components.iterator();
			while (iter.hasNext())
			{
				File compressedFile = iter.next();
				File extractedFile = null;
				// The temp file takes the compressed file's name up to its last dot, so "a.b.c"
				// gives "a.b".
				extractedFile = Functions
						.generateTempFile(compressedFile
								.getName()
								.substring(
										0,
										compressedFile.getName()
												.lastIndexOf('.')),
								a.a(""),
								autodeployMakerFlowComponentsDir);
				Compression.gzipExtract(compressedFile, extractedFile);
				extractedFiles.add(extractedFile);
			}

			// Every file is extracted before any is parsed. Each parsed file is deleted at once,
			// and deleteOnExit is a fallback for a delete that did not succeed.
			iter = extractedFiles.iterator();
			while (iter.hasNext())
			{
				File file = iter.next();
				extractedComponents.add(Functions.parseXML(file.toString(), null,
						false).getRootElement());
				file.delete();
				file.deleteOnExit();
			}
		}
	}

	/**
	 * Returns null for a name that was never stored, which includes rules that were only flagged
	 * 1.
	 */
	public String getRuleHash(String ruleName)
	{
		return rulesHashMap.get(ruleName);
	}
}
