package wfr.rules;

/** Web-service importer of a rule manager (WFRRuleManager.getWebServiceImporter); plain stand-in, no SOAP client. */
public class WebServiceImporter
{
}
