/*
 * Renders a tree-view level from rows fetched through the owning HTMLTreeview. The constructor
 * loads the SQL, key field, list field, parameters, recursive flag and parent field from component
 * properties, and the setters can override them. designLevel prints header lines, asks the tree
 * for the inherited com_2 component's rows with no parent row, and passes them to insertNodes.
 * insertNodes walks those rows depth first, numbering each node and descending into the next
 * component of the list for each row. setTree must be called before designLevel.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.util.Functions;

public class HTMLTreeViewLevel extends HTMLElement
{
    private String SQL;
    private String key;
    private String parameter;
    private boolean recursive;
    private String selfRelationship;
    private HTMLTreeview tree;
    private String description;

    public String getParameter() {
        return this.parameter;
    }
    private static final long serialVersionUID = 1L;

    public HTMLTreeViewLevel(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
        super(htmli, data, sys, component, rs, out);

        this.SQL = component.getProperty(ComponentProperty.SQL);
        this.key = component.getProperty(ComponentProperty.CAMPO_CHAVE);
        this.description = component.getProperty(ComponentProperty.CAMPO_LISTA);
        this.parameter = component.getProperty(ComponentProperty.PARAMETROS);
        // Read as a boolean, unlike the other properties, which are kept as raw strings.
        this.recursive = component.getPropertyAsBool(ComponentProperty.RECURSIVO);
        this.selfRelationship = component.getProperty(ComponentProperty.CAMPO_PAI);
    }

    public void setSQL(String SQL)
    {
        this.SQL = SQL;
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public HTMLTreeview getTree()
    {
        return this.tree;
    }

    public String getSQL()
    {
        return this.SQL;
    }

    public String getSelfRelationship()
    {
        return this.selfRelationship;
    }

    public void setSelfRelationship(String selfRelationship)
    {
        this.selfRelationship = selfRelationship;
    }

    public void designLevel(ArrayList components)
            throws Exception
    {
        this.out.println(a.a("") + this.tree.com_2.getCode() + a.a(""));

        this.out.println(a.a(""));
        this.out.println(a.a(""));

        ResultSet rs = this.tree
                .getResultsetFilteredByResultSet(this.com_2, null);
        // Key and list field names come from com_2's properties, not from this level's key and
        // description fields.
        String key = this.com_2.getProperty(ComponentProperty.CAMPO_CHAVE);
        String descricao = this.com_2
                .getProperty(ComponentProperty.CAMPO_LISTA);

        // Starts at component 0, node 0 and parent -1, so the first rows print as roots and their
        // children come from components.get(1).
        insertNodes(this.com_2, rs, key, descricao, 0, 0, -1, components);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setTree(HTMLTreeview tree) {
        this.tree = tree;
    }

    /**
     * Recursion replaces loops: each call uses one row, the children, then itself again for the
     * next row, and it returns the last node number reached. Trace: root row A gets 0, its
     * children get 1 and 2, that branch returns 3 once the rows run out, so the next root row B
     * gets 4.
     */
    public int insertNodes(WFRComponent component, ResultSet rs, String key, String listKey, int componentIndex, int nodeCode, int parentNode, ArrayList components) throws SQLException, Exception {
        if (rs.next())
        {
            // -1 marks a root node, printed without a parent number.
            if (parentNode == -1) {
                this.out.println(a.a("") + (nodeCode) + a.a("") + toJs(rs.getString(listKey)) + a.a(""));
            }
            else
                this.out.println(a.a("") + (nodeCode) + a.a("") + parentNode + a.a("") + toJs(rs.getString(listKey)) + a.a(""));

            // Both values come from the row at the cursor before the children are fetched for that
            // row.
            String listValue = rs.getString(listKey);
            String keyValue = rs.getString(key);

            this.out.println(a.a("") + toJs(keyValue) + a.a(""));
            this.out.println(a.a("") + toJs(listValue) + a.a(""));
            this.out.println(a.a("") + (nodeCode) + a.a(""));
            this.out.println(a.a("") + (nodeCode) + a.a(""));
            this.out.println(a.a("") + (nodeCode) + a.a(""));

            this.out.println(a.a("") + (nodeCode) + a.a(""));

            this.out.println(a.a("") + (nodeCode) + a.a(""));
            this.out.println(a.a("") + (nodeCode) + a.a(""));
            this.out.println(a.a("") + (nodeCode) + a.a(""));

            // The index moves to the next component for the children; the decrement below puts it
            // back so the next sibling row keeps this level's component.
            componentIndex++;

            // descend into the next level's rows filtered by the current row
            if (componentIndex < components.size()) {
                WFRComponent component1 = (WFRComponent)components.get(componentIndex);
                // Filtering uses rs while it still sits on the current row, so this call must come
                // before rs is advanced by the sibling call.
                ResultSet rs1 = this.tree.getResultsetFilteredByResultSet(component1, rs);
                nodeCode = insertNodes(component1, rs1, component1.getProperty(ComponentProperty.CAMPO_CHAVE), component1.getProperty(ComponentProperty.CAMPO_LISTA), componentIndex, nodeCode + 1, nodeCode, components);
            }

            componentIndex--;
            // continue with the next row on the same level
            nodeCode = insertNodes(component, rs, key, listKey, componentIndex, nodeCode + 1, parentNode, components);
        }
        return nodeCode;
    }

    protected String toJs(String value) {
        // A null value comes back as null instead of being passed to stringToJs.
        return value == null ? null : Functions.stringToJs(value);
    }
}
