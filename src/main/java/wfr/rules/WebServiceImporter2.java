package wfr.rules;

/** Web-service importer of a rule manager (WFRRuleManager.getWebServiceImporter2); plain stand-in, no SOAP client. */
public class WebServiceImporter2
{
}
