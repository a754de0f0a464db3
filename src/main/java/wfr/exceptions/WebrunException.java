/*
 * Models application exceptions that carry a localizable message key, optional free text, format
 * parameters and a numeric code. Constructors record the key and its code, and some chain to each
 * other so a cause is set before the key. getShowMessage builds user-facing text through
 * Resources, falling back to the free text, then to the cause, then to the plain message. toXML
 * wraps that text, the code and a stack trace into the shared XML_ERROR template.
 */
package wfr.exceptions;

import java.io.Serializable;
import java.text.DecimalFormat;

import unnamed.a;

import wfr.util.Functions;
import wfr.util.Resources;
import wfr.util.Settings;

public abstract class WebrunException extends Exception implements Serializable {
	private static final long serialVersionUID = -3195506377273098927L;
	
	/**
	 * Shared, static template filled once in the static block below and read by toXML through
	 * toString; the text it holds comes entirely from that initializer and Settings.CHARSET.
	 */
	public static final StringBuilder XML_ERROR = new StringBuilder();
	protected String messageStr;
	protected long code;
	protected Object[] parameters;
	/**
	 * Set to true only by the constructors taking ExceptionMessage varargs, so each parameter is
	 * itself resolved through Resources before formatting.
	 */
	protected boolean localizeParameters;
	protected ExceptionMessage message;
	
	static{
		XML_ERROR.append(a.a("")).append(Settings.CHARSET).append(a.a(""));
		XML_ERROR.append(a.a(""));
		XML_ERROR.append(a.a(""));
		XML_ERROR.append(a.a(""));
		XML_ERROR.append(a.a(""));
	}
	
	public Object[] getParameters(){
		return parameters;
	}
	public ExceptionMessage getLabelMessage(){
		return message;
	}
	
	public WebrunException(Throwable cause, ExceptionMessage msg, ExceptionMessage... parameters) {
		this(cause,msg);
		this.parameters = parameters;
		this.localizeParameters = true;
	}
	
	public String getShowMessage(Resources resources, boolean debug, boolean recurse){
		StringBuilder retorno = new StringBuilder();
		if(message != null){
			String res;
			if(this.parameters != null){
				// Each parameter is turned into localized text first, then substituted into the
				// main message.
				if(localizeParameters){
					Object[] params = new Object[parameters.length];
					for(int x=0; x<parameters.length; ++x){
						if(parameters[x] instanceof ExceptionMessage)
							params[x] = resources.getString(ExceptionMessage.class.cast(parameters[x]));
						else
							params[x] = resources.getString(String.class.cast(parameters[x]));
					}
					res = resources.getString(message,params);
				} else 
					res = resources.getString(message,parameters);
			} else {
				res = resources.getString(message);
			}
			retorno.append(res);
			// If the key resolves to empty text, a generic "not specified" message is used
			// instead, and messageStr follows with no newline. With "Not found" and messageStr
			// "id=5", the result is "Not found\nid=5".
			boolean append = (retorno.length()>0);
			if(!append)
				retorno.append(resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED));
			if(messageStr != null && messageStr.trim().length()>0)
				retorno.append((append?"\n":"")).append(messageStr);
		}//end if
		else{
			if(this.messageStr != null && this.messageStr.trim().length() > 0){
				retorno.append(this.messageStr);
			} else {
				// With no key and no free text, a WebrunException cause contributes its own show
				// message, while any other cause contributes only its getMessage text.
				if(this.getCause() != null){
					if(this.getCause() instanceof WebrunException){
						retorno.append(((WebrunException)this.getCause()).getShowMessage(resources, debug, recurse));
					} else {
						if(this.getCauseMessage() != null && this.getCauseMessage().trim().length()>0)
							retorno.append(this.getCauseMessage());
					}
				} else {
					if(this.getMessage() != null && this.getMessage().trim().length()>0)
						retorno.append(this.getMessage());
				}
			}
		}
		return retorno.toString();
	}
	public WebrunException(ExceptionMessage msg, ExceptionMessage... parameters) {
		this(msg);
		this.parameters = parameters;
		this.localizeParameters = true;
	}
	
	public WebrunException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Chains to the two-argument form with debug false, which passes recurse true.
	 */
	public final String getShowMessage(Resources resources){
		return getShowMessage(resources,false);
	}
	
	public WebrunException(ExceptionMessage msg, String messageStr) {
		this.messageStr = messageStr;
		this.message = msg;
		// The code stays 0 when no message key is given, as it also does in the String-only and
		// Throwable-only constructors.
		this.code = msg!=null?msg.getCode():0;
	}
	
	protected String getCauseMessage(){
		if(this.getCause()!= null)
			return this.getCause().getMessage();
		return null;
	}
	
	public WebrunException(Throwable cause,ExceptionMessage msg, Object... parameters) {
		this(cause,msg);
		this.parameters = parameters;
	}
	public WebrunException(ExceptionMessage msg, String messageStr, Object... parameters) {
		this.messageStr = messageStr;
		this.message = msg;
		this.code = msg!=null?msg.getCode():0;
		this.parameters = parameters;
	}
	
	public WebrunException(ExceptionMessage msg) {
		this.message = msg;
		this.code = msg!=null?msg.getCode():0;
	}
	public boolean localizeParameters(){
		return this.localizeParameters;
	}
	public String toXML(Resources resources){
		String message = Functions.stringToXMLString(getShowMessage(resources, false, false));
		String trace = Functions.stringToXMLString(Functions.getStackTrace(this, resources, false));
		// The formatted code, the escaped message and the escaped trace fill the template's
		// placeholders in that order.
		DecimalFormat df = new DecimalFormat(a.a(""));
		String cod = a.a("")+df.format(this.code);
		return Functions.formatMessage(XML_ERROR.toString(), cod, message, trace);
	}
	
	public WebrunException(String messageStr) {
		this.messageStr = messageStr;
	}
	
	public WebrunException(Throwable cause, ExceptionMessage msg) {
		this(cause);
		this.message = msg;
		this.code = msg!=null?msg.getCode():0;
	}
	
	public long getCode(){
		return this.code;
	}
	
	/**
	 * Non-blank free text takes precedence over the message stored by Exception.
	 */
	public String getMessage(){
		if(messageStr !=null && messageStr.trim().length()>0)
			return messageStr;
		return super.getMessage();
	}
	
	public WebrunException(ExceptionMessage msg,Object... parameters) {
		this(msg);
		this.parameters = parameters;
	}
	
	public void printStackTrace(){
		Resources resources;
		// Uses the current thread's Resources when one is present, so the localized text is
		// printed before the normal stack trace.
		if((resources = Resources.getThreadResources())!=null)
			System.out.println(this.getShowMessage(resources,true,false));
		else
			if(messageStr !=null && messageStr.trim().length()>0)
				System.out.println(a.a("")+messageStr);
		super.printStackTrace();
	}
	
	public String getShowMessage(Resources resources,boolean debug){
		return getShowMessage(resources, debug, true);
	}

}
