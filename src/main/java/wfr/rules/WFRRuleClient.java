/*
 * Gives server-side rules a channel for sending commands to the browser. Most UI methods follow
 * the same order: increaseBuffer pads the output, command writes a statement built from the
 * parent() prefix and the arguments, and flush pushes it out. When out is an InnerPrintWriter, the
 * padding, wrapper lines, parent prefix and includeJS lines are all skipped. Session data is
 * reached through getRequest, which falls back to HTMLInterface.CURRENT_REQUEST when no request
 * was set.
 */
package wfr.rules;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRRuleStopException;
import wfr.sys.HTMLInterface.HTMLForm;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.InnerPrintWriter;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.JS;

/**
 * Objeto que ofrece una interface para interactuar con el
 * cliente cuando se ejecuta una regla para servidor.
 */
public class WFRRuleClient {
	public void openFilteredForm(WFRForm frm, String queryCond){
		// Passes -1 as the data argument.
		openFilteredForm(frm,queryCond,-1);
	} 

	/*-------------------------------------------------------*/	
	//Javascripts
	/*-------------------------------------------------------*/	
	/**
	 * Ejecuta un código JavaScript
	 * @param script Script a ejecutar
	 * @param rule Define la regla de la que depende el código. Normalmente this
	 */
	public void executeJavascript(String script,WFRRule rule) {
		// Wrapper lines are written only for a plain writer, not for an InnerPrintWriter.
		if(!(out instanceof InnerPrintWriter)){
			out.println("");
		}
		increaseBuffer();
		out.println(a.a(""));
		out.println(a.a(""));
		//CurrentVariables
		for (int ii=0;ii<rule.getVariableNames().length;ii++)
		{
			// A variable is declared only when the script contains its name inside one of two
			// surrounding patterns. Each match emits a declaration carrying the current value
			// rendered by toJS.
			if(script.contains(a.a("")+rule.getVariableNames()[ii]+a.a(""))||
			   script.contains(a.a("")+rule.getVariableNames()[ii]+a.a("")))
				out.println(a.a("")+rule.getVariableNames()[ii]+
							    a.a("")+
							    rule.getCurrentVariables()[ii].toJS()+a.a(""));
		}

		//Current Inputs
		for (int ii=0;ii<rule.getInputNames().length;ii++)
		{
			// Inputs are matched the same way as variables and are emitted after them.
			if(script.contains(a.a("")+rule.getInputNames()[ii]+a.a(""))||
			   script.contains(a.a("")+rule.getInputNames()[ii]+a.a("")))
				out.println(a.a("")+rule.getInputNames()[ii]+
							    a.a("")+
							    rule.getCurrentInputs()[ii].toJS()+a.a(""));
		}
		// The script passes through Functions.stringToJs before it is written.
		out.println(a.a("")+Functions.stringToJs(script)+a.a(""));
		if(!(out instanceof InnerPrintWriter)){
			out.println("");
		}
	}
	
	public PrintWriter getPrintWriter(){
		return out;
	}
	
	public void setHeight(String id, Long height) {
		increaseBuffer();
		command(parent()+a.a("")+id+a.a("")+height+a.a(""));
		out.flush();
	}
	
	public WFRData getData(){
		return data;
	}

	public void setPrintWriter(PrintWriter out){
		this.out=out;
		// A null writer is replaced by one backed by a new StringWriter, so later writes succeed
		// but nothing sends them to the client.
		if(this.out == null){
			this.out = new PrintWriter(new StringWriter());
		}
		// Runs after the null check, so includeJS always finds a non-null writer here.
		includeJS(a.a(""));
		includeJS(a.a(""));
	}
	
	/**
	 * Cancela la ejecución de la regla actual en el cliente.
	 *  @throws WFRRuleStopException 
	 */
	public void stopRuleExecution(String message)
	throws WFRRuleStopException
	{
		// Always throws, which stops the calling rule.
		throw new WFRRuleStopException(ExceptionMessage.ERROR_RULE_EXECUTION_FAILED, message); 
	}
	/*-------------------------------------------------------*/	
	//OTROS MAS ESPECIFICOS:
	/*-------------------------------------------------------*/	
	/**
	 * Abre una pestaña y la presenta
	 */
	public void openTab(String tab) {
		increaseBuffer();
		command(parent()+a.a("")+tab+a.a(""));
		out.flush();
	}

	/*-------------------------------------------------------*/	
	//Internos:
	/*-------------------------------------------------------*/
	//----------------------------------------------//
	//NECESARIO PARA INCREMENTAR EL BUFFER
	/*----------------------------------------------*/
	private void increaseBuffer(){
		if(!(out instanceof InnerPrintWriter)){
			out.print(a.a(""));
			// 500 padding writes per command are made on plain writers only.
			for(int ii=0;ii<500;ii++) out.print(a.a(""));
				out.println(a.a(""));
		}
	}
	
	//-----------------------------------------//
	//Información de sesion:
	/*-----------------------------------------*/
	/**
	 * Devuelve un objeto almacenado en el request.
	 * @param id Identificador del objeto
	 */
	public Object getRequestAttribute(String id){
		// Returns null when neither the stored request nor the fallback supplies one.
		if(getRequest() == null){
			return null;
		}
		return getRequest().getAttribute(id);
	}

	public void showProgressBar(String text) {
		increaseBuffer();
		Random r = new Random();
		// A new Random is created on each call, and a value in [0, 100000) goes into the command
		// next to the system code.
		command(parent()+a.a("")+parent()+a.a("")+sys.getCode()+a.a("")+r.nextInt(100000)+a.a("")+Functions.stringToJs(text)+a.a(""));
		command(parent()+a.a("")+parent()+a.a(""));
		out.flush();
	}
	
	public void setAttribute(String id, Object value) {
		if(getRequest() != null){
			// By the servlet API, getSession() creates a session if none exists, so this call may
			// start one.
			getRequest().getSession().setAttribute(id,value);
		}
	}
	
	//-----------------------------------------//
	//Control de componentes
	/*-----------------------------------------*/	
	/**
	 * Provoca el refresco de la información del componente
	 * @param component Identificador del componente
	 */
	public void refreshComponent(String component) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a(""));
		out.flush();
	}

	public void setRequest(HttpServletRequest request) {
		this.request=request;
		// defineSessionID assigns only while sessionID is null, so an ID already taken from an
		// earlier request is kept.
		defineSessionID();
	}
	
	public void setBGColor(String component,String color) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a("")+color+a.a(""));
		out.flush();
	}
	
	public void removeAttribute(String id) {
		if(getRequest() != null){
			getRequest().getSession().removeAttribute(id);
		}
	}
	
	/**
	 * Hace referencia al objeto padre 
	 */
	public String parent(){
		if(!(out instanceof InnerPrintWriter)){
			// Plain writers get a parent prefix; inner writers get an empty prefix.
			return a.a("");
		}else{
			return "";
		}
	}

	/**
	 * Ejecuta en el cliente el código de una regla.
	 * @param ruleCode Código de la regla a ejecutar
	 * @param currentForm Instancia de formulario desde el que se llama.
	 * @param values Parámetros definidos para la regla.
	 */
	public void callJSRule(String ruleCode, WFRFormData currentForm, List<Variant> values) {
		Variant[] vals = new Variant[values.size()];
		// The array is sized to the list, so toArray fills it in place.
		callJSRule(ruleCode,currentForm,values.toArray(vals));
	}

	public String getSessionID(){
		defineSessionID();
		// Falls back to an empty string when no session ID could be read.
		return (sessionID != null?sessionID:"");
	}
	
	public void setNormalMode() {
		increaseBuffer();
		command(parent()+a.a(""));
		out.flush();
	}

	public Object getAttribute(String id){
		if(getRequest() == null){
			return null;
		}
		return getRequest().getSession().getAttribute(id);
	}
	
	public void alertMessage(String mess) {
		increaseBuffer();
		command(a.a("")+Functions.stringToJs(mess)+a.a(""));
		out.flush();
	}
	
	public void setInsertMode() {
		increaseBuffer();
		command(parent()+a.a(""));
		out.flush();
	}

	public void setDesignMode() {
		increaseBuffer();
		command(parent()+a.a(""));
		out.flush();
	}
	
	public void command(String com){
		if(!(out instanceof InnerPrintWriter)){
			out.println("");
		}
		out.println(a.a("")+com+a.a(""));
		if(!(out instanceof InnerPrintWriter)){
			out.println("");
		}
	}

	public void openForm(WFRForm frm, int viewData) {
		openFilteredForm(frm,"",viewData);
	}
	
	public void executeJavascript(String script) {
		increaseBuffer();
		command(script);
	}
	
	private void defineSessionID(){
		if(sessionID == null){
			try{
				// Any exception, including the one raised when there is no request, is swallowed.
				// sessionID then stays null and is retried on the next call.
				sessionID = getRequest().getSession().getId();
			}catch(Exception e){}
		}
	}

	public void  setWidth(String component,Long width) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a("")+width+a.a(""));
		out.flush();
	}
	
	public void setPosition(String comp,Long x,Long y) {
		increaseBuffer();
		command(a.a("")+parent()+a.a("")+comp+a.a(""));
		command(a.a("")+x+a.a(""));
		command(a.a("")+y+a.a(""));
		out.flush();
	}
	
	public void closeProgressBar() {
		increaseBuffer();
		command(parent()+a.a(""));
		command(parent()+a.a(""));
		out.flush();
	}
	
	public void includeJS(String id){
		if(out != null){
			if(!(out instanceof InnerPrintWriter)){
				out.println(a.a("")+JS.getPath(id)+a.a(""));
			}
		}
	}
	
	public void setFocus(String component) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a(""));
		out.flush();
	}

	public void openForm(WFRForm frm) {
		openForm(frm,0);
	}
	
	public WFRSystem getSystem() {
		return sys;
	}
	
	public void showWarning(String text) {
		increaseBuffer();
		command(parent()+a.a("")+Functions.stringToJs(text)+a.a(""));
		out.flush();
	}
	
	public void showTab(String tab, boolean show) {
		increaseBuffer();
		command(parent()+a.a("")+tab+a.a("")+show+a.a(""));
		out.flush();
	}
	
	public void setEditMode() {
		increaseBuffer();
		command(parent()+a.a(""));
		out.flush();
	}
	
	public void openFilteredForm(WFRForm frm,String queryCond,int data) {
		increaseBuffer();
		// A null queryCond throws NullPointerException at toString(); openForm passes an empty
		// string instead.
		command(parent()+HTMLForm.getFormOpenCommand(frm,queryCond.toString(),data));
		out.flush();
	}
	/** 
	 * Identificador de la session del cliente
	 */
	private String sessionID = null;
	//Para aceptar parametros serverRequest
	private HttpServletRequest request;
	//Salida por la que mandar información al cliente
	private PrintWriter out;
	/** Información del cliente */
	private WFRData data;
	/** Sistema actual */
	private WFRSystem sys;
	
	public WFRRuleClient(WFRSystem sys, WFRData data, PrintWriter out, HttpServletRequest request){
		this.sys=sys; //Sistema actual
		this.data=data; //Datos de connection
		this.request = request; //Request actual
		// The request is stored first, so defineSessionID can read its session.
		defineSessionID();
		
		setPrintWriter(out);
	}
	
	/**
	 * No request is stored here, so request lookups use HTMLInterface.CURRENT_REQUEST.
	 */
	public WFRRuleClient(WFRSystem sys, WFRData data, PrintWriter out){
		this.sys=sys; //Sistema actual
		this.data=data; //Datos de connection
		
		setPrintWriter(out);
	}

	public void incProgressBar(double amount) {
		increaseBuffer();
		// Math.round sends a whole number, for example 2.4 becomes 2 and 2.5 becomes 3.
		command(parent()+a.a("")+Math.round(amount)+a.a(""));
		out.flush();
	}

	public void showError(String text) {
		increaseBuffer();
		command(parent()+Functions.getInteractionErrorMessage(text));
		out.flush();
	}

	public void callJSRule(String ruleCode, WFRFormData currentForm, Variant ... values) {
		StringBuilder sb = new StringBuilder();
		// Built as the parent prefix, rule code, system code, form code, then the argument list.
		sb.append(parent()).append(a.a("")).append(ruleCode).append(a.a(""));
		sb.append(sys.getCode()).append(a.a(""));
		// A null form, or one without a WFRForm, writes fixed text in place of the form code.
		if(currentForm != null && currentForm.getForm() != null){
			sb.append(currentForm.getForm().getCode());
		}else{
			sb.append(a.a(""));
		}
		// Values are rendered with toJS and separated after the first; a null or empty array
		// writes alternative fixed text.
		if(values != null && values.length >0){
			sb.append(a.a(""));
			boolean first = true;
			for(Variant val:values){
				if(!first){
					sb.append(a.a(""));
				}
				sb.append(val.toJS());
				first=false;
			}
			sb.append("");
		}else{
			sb.append(a.a(""));
		}
		sb.append(a.a(""));
		// Padding is written only after the whole call has been built, then the call is sent as
		// one command.
		increaseBuffer();
		command(sb.toString());
		out.flush();
	}

	public void setColor(String component,String color) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a("")+color+a.a(""));
		out.flush();
	}

	public void setEnabled(String component,boolean enabled) {
		increaseBuffer();
		command(parent()+a.a("")+component+a.a("")+enabled+a.a(""));
		out.flush();
	}

	public HttpServletRequest getRequest(){
		if(request != null){
			return request;
		}else{
			// The stored request takes priority over the fallback.
			return HTMLInterface.CURRENT_REQUEST.get();
		}
	}

	public void setTextProgressBar(String text) {
		increaseBuffer();
		command(parent()+a.a("")+Functions.stringToJs(text)+a.a(""));
		out.flush();		
	}

	public void setVisible(String comp,boolean visible) {
		increaseBuffer();
		command(parent()+a.a("")+comp+a.a("")+visible+a.a(""));
		out.flush();
	}
}
