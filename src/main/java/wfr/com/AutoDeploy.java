package wfr.com;

import java.io.File;
import java.util.Arrays;

import wfr.util.Logger;
import wfr.util.WFRConfig;

/**
 * Implanta no sistema, a cada carga, as definições XML (formulários e regras) deixadas na pasta
 * do sistema dentro da pasta de autodeploy (WFRConfig.deployDir()/código do sistema)
 */
public class AutoDeploy {
	private static final Logger logger = Logger.getLogger(AutoDeploy.class);
	private WFRSystem system;

	public AutoDeploy(WFRSystem system) {
		this.system = system;
	}

	public void process() throws Exception {
		File[] files = new File(WFRConfig.deployDir(), system.getCode()).listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".xml")) {
				logger.info("", system.getCode(), file.getAbsolutePath());
				system.createXMLForms(file, true);
				system.createJSXMLRulesFromFile(file.getCanonicalPath(), false);
				system.createXMLRules(file, false);
			}
		}
	}
}
