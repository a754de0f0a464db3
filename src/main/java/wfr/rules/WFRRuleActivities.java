/*
 * Static rule activities, each forwarding its first argument to the matching WFRRuleClient call
 * and returning VARIANT_NULL. The manager, connection and form data parameters are not used.
 * Calling any activity that reads args[0] with no arguments throws ArrayIndexOutOfBoundsException.
 */
package wfr.rules;

import wfr.database.DBConnection;
import wfr.exceptions.WFRRuleException;
import wfr.sys.WFRFormData;

public class WFRRuleActivities
{
	public static Variant ActSetTextProgressBar(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData,Variant... args)
	throws Exception
	{
		String text = args[0].getString();
		client.setTextProgressBar(text);
		return Variant.VARIANT_NULL;
	}

	public static Variant ActShowProgressBar(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData,Variant... args)
	throws Exception
	{
		String text = args[0].getString();
		client.showProgressBar(text);
		return Variant.VARIANT_NULL;
	}

	public static Variant ActWarningMessage(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData,Variant... args)
	throws Exception
	{
		String text = args[0].getString();
		client.showWarning(text);
		return Variant.VARIANT_NULL;
	}
	
	public static Variant ActErrorMessage(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData,Variant... args)
	throws Exception
	{
		String text = args[0].getString();
		// Never returns normally: the message becomes a WFRRuleException, which ends the rule's
		// execution.
		throw new WFRRuleException(text);
	}

	/**
	 * The only activity without varargs, since closing the bar needs no text.
	 */
	public static Variant ActCloseProgressBar(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData)
	throws Exception
	{
		client.closeProgressBar();
		return Variant.VARIANT_NULL;
	}

    public static Variant ActIncProgressBar(WFRRuleManager man, DBConnection con, WFRRuleClient client, WFRFormData formData,Variant... args)
	throws Exception
	{
        // Read as a double; incProgressBar rounds it before sending, so 2.5 becomes 3.
        double amount = args[0].getDouble();
		client.incProgressBar(amount);
		return Variant.VARIANT_NULL;
	}
}
