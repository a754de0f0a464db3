package wfr.com;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import wfr.database.DBConnection;

/**
 * Formulário definido num elemento XML: as propriedades do formulário no filho PROPERTIES e cada componente
 * num filho COMPONENT, com os atributos CODE e TYPE e as suas propriedades no filho PROPERTIES
 */
public class WFRXMLForm extends WFRForm {
	private static final long serialVersionUID = 1L;
	private transient Element element;

	public WFRXMLForm(WFRSystem sys, DBConnection db, Element element) throws Exception {
		super();
		this.sys = sys;
		this.db = db;
		this.element = element;
		this.resources = sys.getResources();
		formProperties = createFormProperties();
		create(formProperties);
	}

	private static WebrunProperties properties(Element element) throws Exception {
		WebrunProperties properties = new WebrunProperties();
		Element child = element.getChild("PROPERTIES");
		if (child != null) properties.load(child);
		return properties;
	}

	@Override
	protected WebrunProperties createFormProperties() throws Exception {
		return properties(element);
	}

	@Override
	protected List<WFRComponent> createComponentsList() throws Exception {
		List<WFRComponent> list = new ArrayList<WFRComponent>();
		for (Object child : element.getChildren("COMPONENT")) {
			Element componentElement = (Element) child;
			WFRComponent component = new WFRComponent(db, this, properties(componentElement));
			component.code = Integer.parseInt(componentElement.getAttributeValue("CODE").trim());
			component.type = componentElement.getAttributeValue("TYPE").trim().charAt(0);
			component.form = this;
			component.formCode = code;
			list.add(component);
		}
		return list;
	}

	/** A definição em XML não é regravada: o indicador de log vale só na memória */
	@Override
	protected void updateLog(boolean logable, DBConnection db) throws Exception {
	}
}
