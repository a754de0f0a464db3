/*
 * Renders a checkbox component as script, both as a form object and as a grid cell. A field's
 * state is found by comparing its trimmed value, ignoring case, with the VALOR_CHECK and
 * VALOR_UNCHECK properties. Grid click and change commands gather two action lists under a
 * temporary rule type.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;

public class HTMLCheckbox extends HTMLElement{

	private static final long serialVersionUID = 2769074306566322486L;

	/**
	 * Read once from a system advanced property with an empty default, and controls whether grid
	 * cells also get event-call script.
	 */
	boolean executeEventsOnGrid;
	
	public HTMLCheckbox(HTMLInterface htmli, WFRData data, WFRSystem system, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception{
		super(htmli, data, system, component, rs, out);
		executeEventsOnGrid = Functions.stringToBoolean(system.getAdvancedProperty(a.a(""), ""));
	}

	@Override
	public void innerHTML(WFRPrintWriter writer, String accessValue) throws Exception{
		// Value script is printed only for database-aware components.
		if(com_2.isDBAware()){
			out.println(a.a("") + com_2.getCode() + a.a("")+ getJsShowValue()+a.a(""));			
		}
	}

	@Override
	public String getGridShowValue(HTMLElement grid, int line, int column) {
		// State 2 means neither value matched; e.g. VALOR_CHECK "S" and value " s " trim to "s"
		// and give 1. When both properties match, the check branch wins.
		int checked = 2;
		if(com_2.getProperty(ComponentProperty.VALOR_CHECK).equalsIgnoreCase(getShowValue())){
			checked = 1;
		}else if(com_2.getProperty(ComponentProperty.VALOR_UNCHECK).equalsIgnoreCase(getShowValue())){
			checked = 0;
		}
		
		String strExecuteEvent = "";
		if(executeEventsOnGrid){
			strExecuteEvent = a.a("")+ grid.getComponent().getCode() + a.a("")+com_2.getCode()+a.a("")+line+a.a("")+column+a.a("");
		}
		
		return a.a("")+ grid.getComponent().getCode() + a.a("")+checked+a.a("")+a.a("") + Functions.stringToJs(com_2.getProperty(ComponentProperty.VALOR_CHECK)) + a.a("")+a.a("") + Functions.stringToJs(com_2.getProperty(ComponentProperty.VALOR_UNCHECK)) + a.a("")+com_2.getCode()+a.a("")+getRow()+a.a("")+getGridJSONProperties()+strExecuteEvent+a.a("");
	}

	/**
	 * Returns -1 when there is no result set or when reading the row throws.
	 */
	public int getRow(){
		int i = -1;
		try{
			if(rs!=null){
				i = rs.getRow();
			}
		}catch(Exception e){
			
		}
		return i;
	}

	@Override
	public void designJsObject() throws Exception{
		// Unlike the chart, this does not call super.designJsObject; position, size, description,
		// current value and both check values all come from this builder.
		StringBuilder sb = new StringBuilder();
		
		sb.append(a.a(""))
		.append(com_2.getCode())
		.append(a.a(""))
		.append(this.getClass().getSimpleName())
		.append(a.a(""));
		sb.append(com_2.getForm().getSystem().getCode()).append(a.a(""));
		sb.append(com_2.getForm().getCode()).append(a.a(""));
		sb.append(com_2.getCode()).append(a.a(""));
		sb.append(getX()).append(a.a(""));
		sb.append(getY()).append(a.a(""));
		sb.append(getWidth()).append(a.a(""));
		sb.append(getHeight()).append(a.a(""));
		sb.append(Functions.stringToJs(com_2.getDescription())).append(a.a(""));
		sb.append(getJsShowValue()).append(a.a(""));			
		sb.append(com_2.getProperty(ComponentProperty.VALOR_CHECK)).append(a.a(""));
		sb.append(com_2.getProperty(ComponentProperty.VALOR_UNCHECK)).append(a.a(""));
		sb.append(a.a(""));
		
		this.out.println(sb);
	}

	@Override
	public String getOldShowValue(){
		return super.getOldShowValue().trim();
	}
	
	@Override
	public String getShowValue(){
		return super.getShowValue().trim();
	}
	
	/**
	 * Defaults to checking dependencies.
	 */
	public String getGridClickAndChangeCommand(HTMLElement grid, int line, int column) throws Exception{
		return getGridClickAndChangeCommand(grid, line, column, true);
	}

	public String getGridClickAndChangeCommand(HTMLElement grid, int line,int column, boolean verifyDependencies) throws Exception {
		ArrayList<String> taux ;
		// Rule type 1 is set only while the two action lists are gathered, and is reset to the
		// default before the grid command is built.
		action.setExecuteRuleType(1);
		
		(taux = new ArrayList<String>()).addAll(action.getAction(a.a("")));
		taux.addAll(action.getAction(a.a("")));
		taux.trimToSize();
		
		action.setExecuteRuleTypeAsDefault();
		
		return getGridCommand(grid, taux,line, column, verifyDependencies);
	}
	
}
