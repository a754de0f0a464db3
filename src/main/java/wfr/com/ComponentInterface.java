package wfr.com;

import java.util.List;
import java.util.Map;

import wfr.sys.HTMLInterface.ComponentProperty;

/**
 * What systems, forms and components share: properties and the actions bound to their events
 */
public interface ComponentInterface {

	public String getProperty(ComponentProperty property);

	public WFRForm getForm();

	public Map<String, List<WFRAction>> getAllActions();

	public List<WFRAction> getActions(String event);
}
