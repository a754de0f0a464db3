package wfr.rules;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;

/** Plain stand-in for the SOAP exporter: it publishes no endpoint for the system's web-service flows. */
public class WebServiceExporter implements WebServiceExporterFactoryInterface
{
	public void export(WFRSystem sys, DBConnection db) throws Exception
	{
	}
}
