package wfr.rules;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;

/** Publishes a system's web-service flows (WFRSystem.WEBSERVICE_EXPORTER). */
public interface WebServiceExporterFactoryInterface
{
	void export(WFRSystem sys, DBConnection db) throws Exception;
}
