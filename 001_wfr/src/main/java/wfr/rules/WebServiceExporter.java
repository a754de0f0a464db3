package wfr.rules;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.util.Logger;

/** Plain stand-in for the SOAP exporter: it lists the system's web-service flows and publishes no endpoint. */
public class WebServiceExporter implements WebServiceExporterFactoryInterface
{
	private static Logger logger = Logger.getLogger(WebServiceExporter.class);

	public void export(WFRSystem sys, DBConnection db) throws Exception
	{
		if (sys.getWebServicesRules() == null)
			return;
		for (String rule : sys.getWebServicesRules())
		{
			if (rule.trim().length() > 0)
				logger.info("", sys.getCode(), rule.trim());
		}
	}
}
