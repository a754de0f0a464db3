package wfr.com;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import unnamed.a;

/**
 * Base class for actions and rules.
 * Keeps the parameters of an action or rule.
 */

public class WFRAction implements Serializable {
    private static final long serialVersionUID = -7563937872655087659L;
    protected ArrayList<String> fields;
    protected WebrunProperties parameters;
    protected String moment;
    protected int code;

    /**
     * Default constructor
     */
    public WFRAction() throws Exception {
        super();
    }

    /**
     * Returns the dependent fields of a CHANGE_VALUE action.
     */
    public List<String> getDependentFields() {
        return this.fields;
    }

    /**
     * Returns the moment where the action will be executed.
     */
    public String getMoment() {
        return this.moment;
    }

    /**
     * Initializes the action
     * @param type Action type
     * @param moment Moment when the action will be executed.
     * @param parameters Event and action parameters
     */
    protected void create(ActionType type, String moment, WebrunProperties parameters) throws Exception {
        this.type = type;
        this.code = type.getCode();
        this.moment = moment;
        this.parameters = parameters;
        this.fields = new ArrayList<String>();

        if (this.type == ActionType.CHANGE_VALUE) {
            String sFields = this.getParam(a.a(""));
            StringTokenizer st = new StringTokenizer(sFields, "\n");
            while (st.hasMoreTokens()) {
                String fieldCode = st.nextToken();
                fieldCode = fieldCode.substring(0, fieldCode.indexOf(""));
                this.fields.add(fieldCode);
            }
            this.fields.trimToSize();
        }
    }

    /**
     * Check if this actions is a rule to be processed in the server side
     */
    public boolean isServerRule() {
        String param = this.getParam(a.a(""));
        return this.isRule() && param != null && param.equals(a.a(""));
    }

    /**
     * Check if this actions is a rule to be processed in the client side
     */
    public boolean isClientRule() {
        String param = this.getParam(a.a(""));
        return this.isRule() && param != null && param.equals("");
    }

    /**
     * @see getType()
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Get one of the action parameters
     * @param paramId The desired parameter Id
     */
    public String getParam(String paramId) {
        return this.parameters.getString(paramId);
    }

    /**
     * Get the action type
     */
    public ActionType getType() {
        return this.type;
    }

    public WebrunProperties getParameters() {
        return this.parameters;
    }

    /**
     * The constructor
     * @param type Action type
     * @param moment Moment when the action will be executed.
     * @param parameters Event and action parameters
     */
    public WFRAction(ActionType type, String moment, WebrunProperties parameters) throws Exception {
        this.create(type, moment, parameters);
    }


    /**
     * Loads the moments and the actions that belong to each
     * moment from an XML file.
     *
     * @param xmlfile The XML file to read
     * @return The actions of each moment, empty if the file does not exist
     */
    public static Map<String, List<WFRAction>> loadActionsFromXML(File xmlfile) throws Exception {
        Map<String, List<WFRAction>> newActions = new HashMap<String, List<WFRAction>>();
        if (xmlfile.exists()) {
            Document document = null;

            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = builder.build(xmlfile);
            List elements = document.getRootElement().getChildren(a.a(""));

            for (Iterator i = elements.iterator(); i.hasNext();) {
                Element momentNode = (Element) i.next();

                String moment = momentNode.getAttributeValue("TYPE");
                List actionElements = momentNode.getChildren("ACTION");
                ArrayList<WFRAction> actions = new ArrayList<WFRAction>();
                for (Iterator j = actionElements.iterator(); j.hasNext();) {
                    Element actionNode = (Element) j.next();
                    ActionType actionType = ActionType.getByDescription(actionNode.getAttributeValue("TYPE"));
                    WebrunProperties actionParameters = new WebrunProperties();
                    actionParameters.load(actionNode.getChild(a.a("")));

                    WFRAction wfrAction = new WFRAction(actionType, moment, actionParameters);
                    actions.add(wfrAction);
                }
                actions.trimToSize();
                newActions.put(moment, actions);
            }
        }
        return newActions;
    }

    public boolean isRule() {
        return this.code == ActionType.EXECUTE_RULE.getCode();
    }

    /**
     * The type of this action
     */
    protected ActionType type = ActionType.UNKNOW;
}
