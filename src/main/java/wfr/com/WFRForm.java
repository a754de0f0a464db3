/*
 * Builds an in-memory model of one form from its property set. create reads the layout, toolbar
 * flags, SQL and field lists from a WebrunProperties. It then asks the subclass for the components
 * and registers them in tabs and in lookup maps whose keys are suffixed with the owning form's
 * code. With SQL, analizeFields opens a metadata result set to resolve column names, grid, search
 * and key metadata and the editability of each component; without SQL, analizeComponents only sets
 * masks and SQL metadata. Grids and sub-forms named by components are resolved lazily through the
 * system and cached after one full pass.
 */
package wfr.com;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.rules.WFRRuleJSManager;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.WFRData;
import wfr.util.ArrayListCI;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;

/**
 * The three-argument constructor drives the whole build, so a subclass's createFormProperties and
 * createComponentsList run during construction, before the subclass's own field initializers have
 * been applied.
 */
public abstract class WFRForm implements Serializable, ComponentInterface{
   /**
    * The first component of type 'F' found by createComponents; while it is null, both getProperty
    * overloads return an empty string.
    */
   protected WFRComponent formComponent;
   /**
    * Every component passed to addComponent, including the ones analizeFields generates for
    * unbound result columns.
    */
   protected List<WFRComponent> allComponents;
   protected List<WFRMetaData> allFields;
   /**
    * Case-insensitive map from result column name to its metadata, filled by analizeFields and
    * read by getFieldMetaData.
    */
   protected Map<String, WFRMetaData> allFieldsMap;
   /**
    * Non-'F' components of this form in registration order: tabbed ones first, then untabbed ones,
    * then any generated by analizeFields.
    */
   protected List<WFRComponent> ownComponents;
   /**
    * Components bound to at least one column of the main table; filled in analizeFields.
    */
   protected List<WFRComponent> mainCom;
   protected List<WFRComponent> mainImages;   
   /**
    * Rebuilt by analizeFields: components that are not read-only and have a field listed in
    * updatable.
    */
   protected ArrayList<WFRComponent> editables;
   protected List<WFRComponent> screenEditables;
   /**
    * Field names that may be written; parsed in create from a newline-separated property.
    */
   protected List<String> updatable;
   /**
    * Keyed by component name joined to the owning form's code, so names from different forms do
    * not collide.
    */
   protected Map<String, WFRComponent> componentsByName;
   /**
    * Keyed by String.valueOf of the component code, case-insensitive; a second component with the
    * same code replaces the first.
    */
   protected Map<String, WFRComponent> components;
   /**
    * Recreated empty at the start of createComponents, then filled as components are added.
    */
   protected Map<String, WFRTab> tabs;
   protected List<WFRComponent> invisibles;
   protected List<WFRTab> sortedTabs;
   /**
    * Grid column names; analizeFields rewrites each to the spelling the result set metadata
    * reports.
    */
   protected List<String> gFields;
   protected List<String> sFields;
   protected List<String> parameters;
   /**
    * Direct grids and sub-forms are filled by processRecursiveForms; the recursive lists also hold
    * the grids and sub-forms of nested forms, made distinct.
    */
   protected List<WFRForm> grids;
   protected List<WFRForm> recursiveGrids;
   protected List<WFRForm> subForms;
   protected List<WFRForm> recursiveSubForms;
   /**
    * Stays null unless create handles a form that isExternal reports as external.
    */
   protected List<String> externalFormDependentRules;  
   /**
    * Form-level actions keyed case-insensitively by event id, copied from the form component in
    * createComponents.
    */
   protected Map<String, List<WFRAction>> actions = new TreeMap<String, List<WFRAction>>(String.CASE_INSENSITIVE_ORDER);
   /**
    * Transient, so it is null after deserialization until createJSManager runs again.
    */
   protected transient WFRRuleJSManager ruleJSManager;
   protected List<String> fieldsToUpdate;
   protected Map<String, String> defaults;
   protected Map<String, String> masks;
   protected List<String> keyFields;
   protected List<String> pKeys;
   protected List<WFRMetaData> primaryKeys;
   protected List<WFRMetaData> gridFields;
   protected List<WFRMetaData> searchFields;
   /**
    * Maps each sub-form to the 'D' component that embeds it; read by getDetailPanel.
    */
   protected Map<WFRForm, WFRComponent> details;
   /**
    * Field-plus-form-code keys to components; this map also receives component parameters, while
    * componentsByField2 holds bound fields only.
    */
   protected Map<String, List<WFRComponent>> componentsByField;
   protected Map<String, List<WFRComponent>> componentsByField2;   
   protected String color;
   protected String SQL;
   protected String description;   
   protected String table;
   protected String codeStr;
   protected int width;
   protected int height;
   /**
    * Cached minimum component area; computed on the first call while the value is not positive.
    */
   protected int componentsMinAreaWidth;
   protected int componentsMinAreaHeight;
   protected int code;
   protected int posX;
   protected int posY;
   protected int reportCode;
   protected String guid;
   protected Resources resources;
   /**
    * Collects messages from analysis failures instead of throwing, so a form with a bad field
    * still loads.
    */
   protected List<Object> errors;
   protected boolean onlyManager;
   protected boolean onlyRootManager;
   protected boolean isSystemMainForm;
   protected boolean logable;
   protected boolean hasCrypt;
   protected boolean redoAccess;
   protected char type;
   protected char creationType;
   protected DBConnection db;
   protected WebrunProperties formProperties;   
   protected WFRSystem sys;
   /**
    * Tab that receives components whose tab id is empty; updated by every addComponent call.
    */
   public String lastTabCreated;
   private static final long serialVersionUID = 3790900546304204151L;
   /**
    * Set only after processRecursiveForms completes a full pass, so later calls return the cached
    * lists.
    */
   private boolean formsProcessed;  
   private static Logger logger = Logger.getLogger(WFRForm.class);
   
   public static final String DEFAULT_TAB_NAME = "";
   
   // Imagens
   protected boolean img_include;  
   protected boolean img_alter;
   protected boolean img_delete;
   protected boolean img_save;
   protected boolean img_cancel;
   protected boolean img_update;   
   protected boolean img_util;   
   protected boolean img_exit;   
   protected boolean img_print;
   protected boolean img_help;  
   protected boolean img_next;
   protected boolean img_last;
   protected boolean img_first;
   protected boolean img_previous;   
   protected boolean img_save_more;
   protected boolean img_log;
   protected boolean img_default_values;
   
   /**
    * Allocates every collection so getters return empty containers rather than null before create
    * has run; maps use case-insensitive key order so tab and field lookups ignore case.
    */
   public WFRForm(){
      allComponents = new ArrayList();
      allFields = new ArrayList();
      allFieldsMap =  new TreeMap(String.CASE_INSENSITIVE_ORDER);
      ownComponents = new ArrayList();
      mainCom = new ArrayList<WFRComponent>();
      mainImages = new ArrayList<WFRComponent>();
      editables = new ArrayList<WFRComponent>();
      screenEditables = new ArrayList<WFRComponent>();
      updatable = new ArrayListCI();
      components = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      tabs = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      componentsByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      componentsByField = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      componentsByField2 = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      invisibles = new ArrayList();
      keyFields = new ArrayListCI();
      pKeys = new ArrayListCI();
      primaryKeys = new ArrayList<WFRMetaData>();
      gFields = new ArrayListCI();
      sFields = new ArrayListCI();
      grids = new ArrayList<WFRForm>();
      recursiveGrids = new ArrayList<WFRForm>();
      subForms = new ArrayList<WFRForm>();
      recursiveSubForms = new ArrayList<WFRForm>();
      details = new HashMap();
      fieldsToUpdate = new ArrayListCI();
      defaults = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      masks = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      SQL = "";
      table = "";
      sortedTabs = new ArrayList();      
      // These three default to true because create only overwrites them when their key exists in
      // the property set.
      img_save_more = true;
      img_log = true;
      img_default_values = true;
      // Stays -1 until create reads the report code.
      reportCode = -1;
      parameters = new ArrayListCI();
      errors = new ArrayList();
      formProperties = new WebrunProperties();
      gridFields = new ArrayList<WFRMetaData>();
      searchFields = new ArrayList<WFRMetaData>();
      lastTabCreated = DEFAULT_TAB_NAME;
   }   

   /**
    * Marks each non-'D' component as dependent when one of its bound fields is registered to more
    * than one component, or when another non-'D' component canChange one of its fields or
    * parameters. Example: if A is bound to X and B lists X as a parameter, the list for X holds
    * both A and B, so its size is 2 and A is dependent.
    */
   public void checkDependences(){
      WFRComponent component;
      // Snapshot of the component map so the inner loop can index and compare by reference.
      Object[]arr = components.values().toArray();
      boolean dependence;
      for (int i = 0; i < arr.length; i++){
         dependence = false;
         if ((component = (WFRComponent)arr[i]).getType() == 'D') continue;
         String[] fields = component.getFields();
         if (component.isDBAware())
            for (String field: fields)
               if (getComponentsByField(field).size() > 1){
                  dependence = true;
                  break;
               }
         if (!dependence){
            // Parameters are checked even for components that are not DB-aware; only bound fields
            // depend on isDBAware.
            ArrayList changeAddsList = new ArrayListCI();
            if (component.isDBAware())
               for (String field: fields)
                  changeAddsList.add(field);
            changeAddsList.addAll(component.getParameters());
            changeAddsList.trimToSize();
            // The labeled break ends both loops at the first component that can change any listed
            // name.
            loop:
            for (int x = 0; x < changeAddsList.size(); x++)
               for (int j = 0; j < arr.length; j++){
                  // Reference comparison skips the component being evaluated.
                  if (arr[j] == component) continue;
                  if (((WFRComponent)arr[j]).getType() == 'D') continue;
                  if (((WFRComponent)arr[j]).canChange((String)changeAddsList.get(x))){
                     dependence = true;
                     break loop;
                  }
               }
         }
         component.setDependence(dependence);
      }
   }

   public boolean isSystemMainForm(){
      return isSystemMainForm;
   }

   public int getReportCode(){
      return reportCode;
   }

   /**
    * A null component is ignored; otherwise it is hidden by clearing its visible flag directly.
    */
   public void addInvisibleComponent(WFRComponent component){
      if (component != null){
         invisibles.add(component);
         component.visible = false;
      }
   }

   public void setOnlyRootManager(boolean onlyRootManager){
      this.onlyRootManager = onlyRootManager;
   }   

   /**
    * Resolves a connection by this form's data-source property from the given db, not from the
    * form's own db field.
    */
   public DBConnection getConnection(DBConnection db) throws Exception{
      return db.getDBConnection(getProperty(ComponentProperty.FONTEDEDADOS));
   }   
   public boolean getIMGSave(){
      return img_save;
   }
   public boolean getIMGInclude(){
      return img_include;
   }
   public boolean getIMGAlter(){
      return img_alter;
   }
   public boolean getIMGDelete(){
      return img_delete;
   }
   public boolean getIMGCancel(){
      return img_cancel;
   }
   public boolean getIMGUpdate(){
      return img_update;
   }   
   public boolean getIMGUtil(){
      return img_util;
   }   
   public boolean getIMGExit(){
      return img_exit;
   }   
   public boolean getIMGPrint(){
      return img_print;
   }
   public boolean getIMGHelp(){
      return img_help;
   }   
   public boolean getIMGNext(){
      return img_next;
   }
   public boolean getIMGLast(){
      return img_last;
   }
   public boolean getIMGFirst(){
      return img_first;
   }
   public boolean getIMGPrevious(){
      return img_previous;
   }
   public boolean getIMGSaveMore(){
      return img_save_more;
   }
   public boolean getIMGLog(){
      return img_log;
   }
   public boolean getIMGDefaultValues(){
      return img_default_values;
   }   
   /**
    * For each 'G' component, loads the referenced form through sys and adds it to grids and
    * recursiveGrids, together with that form's own recursive grids. For each 'D' component, it
    * records the form in subForms and details and adds its recursive sub-forms and grids. Each
    * child's getter triggers that child's own pass, so nesting is resolved depth-first.
    */
   private void processRecursiveForms() throws Exception{
      if (formsProcessed) return;
      Iterator it = components.values().iterator();
      WFRComponent component;
      WFRForm form;
      while (it.hasNext()){
         if ((component = (WFRComponent)it.next()).getType() == 'G'){
            form = sys.getForm(component.getProperty(ComponentProperty.CODIGO_FORM), db);
            recursiveGrids.add(form);
            recursiveGrids.addAll(form.getRecursiveGrids());
            grids.add(form);
         }
         if (component.getType() == 'D'){
            form = sys.getForm(component.getProperty(ComponentProperty.CODIGO_FORM), db);
            recursiveSubForms.add(form);
            recursiveSubForms.addAll(form.getRecursiveSubForms());
            recursiveGrids.addAll(form.getRecursiveGrids());
            details.put(form, component);
            subForms.add(form);
         }
      }
      // Duplicates arise when the same form is reached through several paths; only the recursive
      // lists are made distinct.
      recursiveSubForms = Functions.extractDistinctList(recursiveSubForms);
      recursiveGrids = Functions.extractDistinctList(recursiveGrids);
      formsProcessed = true;
   }

   @Override
   public String getProperty(ComponentProperty propertyType){
      // An empty string rather than null is returned when no 'F' component was found.
      if (formComponent == null) return "";
      return formComponent.getProperty(propertyType);
   }

   /**
    * Writes to both the form component and formProperties; formProperties is updated even when
    * there is no form component.
    */
   public void setProperty(ComponentProperty propertyType, String value){
      if (formComponent != null) formComponent.setProperty(propertyType, value);
      formProperties.put(propertyType.getDescription(), value);
   }

   public String getGuid(){
      return guid;
   }

   public void setOnlyManager(boolean onlyManager){
      this.onlyManager = onlyManager;
   }

   public Map<String, List<WFRComponent>> getComponentsGroupByField(){
      return componentsByField;
   }

   public Map<String, List<WFRComponent>> getComponentsGroupByField2(){
      return componentsByField2;
   }

   public String getTable(){
      return table;
   }
   public List<WFRComponent> getOwnComponents(){
      return ownComponents;
   }
   public List<WFRComponent> getAllComponents(){
      return ownComponents;
   }

   protected abstract List<WFRComponent> createComponentsList() throws Exception;   

   private boolean hasSubForms(){
      return getSubForms() != null && !getSubForms().isEmpty();
   }   
   
   /**
    * Rebuilds sortedTabs in the tabs map's case-insensitive key order, without the WFRTab sort
    * that create applies.
    */
   public void processForm(){
      sortedTabs = new ArrayList(tabs.values());
   }
   /**
    * Takes the largest y plus height over all components, adding 20 to each candidate when the
    * ABAS property is true. Example with tabs: components at (y=10, h=30) and (y=50, h=20) give 60
    * and 90, so the result is 90.
    */
   public int getComponentsMinAreaHeight(){
      // A result of zero or less is not cached, so a form with no components recomputes on every
      // call.
      if (componentsMinAreaHeight <= 0){
         int height;
         boolean withTabs = Functions.stringToBoolean(getProperty(ComponentProperty.ABAS));
         Iterator it = getComponents().keySet().iterator();
         while (it.hasNext()){
            String key = (String) it.next();
            height = getComponent(key).getHeight() + getComponent(key).getY();
            if (withTabs) height += 20;
            if (height > componentsMinAreaHeight) componentsMinAreaHeight = height;
         }
      }
      return componentsMinAreaHeight;
   }
   /**
    * Largest x plus width over all components, cached once positive. Example: (x=5, w=100) and
    * (x=200, w=50) give 105 and 250, so the result is 250.
    */
   public int getComponentsMinAreaWidth(){
      if (componentsMinAreaWidth <= 0){
         int width;
         Iterator it = getComponents().keySet().iterator();
         while (it.hasNext()){
            String key = (String) it.next();
            width = getComponent(key).getWidth() + getComponent(key).getX();
            if (width > componentsMinAreaWidth) componentsMinAreaWidth = width;
         }
      }
      return componentsMinAreaWidth;
   }

   /**
    * Starts from getHeight, which is the stored height minus 35. Example with a stored height of
    * 400: not navigable and no tabs gives 365-42-20=303; navigable and no tabs gives
    * 365-20+20=365; not navigable with tabs gives 323.
    */
   public int getWindowHeight(){
      int windowHeight = getHeight();
      boolean navigable = Functions.stringToBoolean(getProperty(ComponentProperty.NAVEGACAO));
      if (!navigable) windowHeight -= 42;
      boolean withTabs = Functions.stringToBoolean(getProperty(ComponentProperty.ABAS));
      if (!withTabs) windowHeight -= 20;
      if (navigable && !withTabs) windowHeight += 20;
      return windowHeight;
   }

   protected abstract WebrunProperties createFormProperties() throws Exception;

   public WebrunProperties getFormProperties(){
      return formProperties;
   }

   /**
    * Fills the form from wp in a fixed order. The SQL and table must be read before the components
    * are created, the components must exist before analizeFields or analizeComponents runs, and
    * dependences, tabs and the JS manager are settled last over the complete component set.
    */
   protected void create(final WebrunProperties wp) throws Exception{
      // Overwrites the code the constructor set from formCode with the value stored in the
      // properties.
      code = wp.getInt(a.a(""));
      codeStr = wp.getString(a.a(""));
      description = wp.getString(a.a(""));
      logger.info("", sys.getCode(), a.a("") + code + a.a("") + wp.getString(a.a("")));      
      // Each flag is read as an int and is true only when it is above zero.
      img_include = wp.getInt(a.a("")) > 0 ? true : false;
      img_alter = wp.getInt(a.a("")) > 0 ? true : false;
      img_delete = wp.getInt(a.a("")) > 0 ? true : false;
      img_save = wp.getInt(a.a("")) > 0 ? true : false;
      img_cancel = wp.getInt(a.a("")) > 0 ? true : false;
      img_update = wp.getInt(a.a("")) > 0 ? true : false;
      img_util = wp.getInt(a.a("")) > 0 ? true : false;
      img_exit = wp.getInt(a.a("")) > 0 ? true : false;
      img_print = wp.getInt(a.a("")) > 0 ? true : false;
      img_help = wp.getInt(a.a("")) > 0 ? true : false;
      img_next = wp.getInt(a.a("")) > 0 ? true : false;
      img_last = wp.getInt(a.a("")) > 0 ? true : false;
      img_first = wp.getInt(a.a("")) > 0 ? true : false;
      img_previous = wp.getInt(a.a("")) > 0 ? true : false;
      // These three keep their constructor default when the key is absent.
      img_save_more = wp.containsKey(a.a("")) ? wp.getInt(a.a("")) > 0 : img_save_more;
      img_log = wp.containsKey(a.a("")) ? wp.getInt(a.a("")) > 0 : img_log;
      img_default_values = wp.containsKey(a.a("")) ? wp.getInt(a.a("")) > 0 : img_default_values;
      logable = wp.getBoolean(a.a(""));
      reportCode = wp.getInt(a.a(""));
      // The form type is the first character of its property and stays '\0' when the property is
      // null or empty.
      if ((wp.getString(a.a("")) != null) && (wp.getString(a.a("")).length() > 0))
         type = wp.getString(a.a("")).charAt(0);
      posX = wp.getInt(a.a(""));
      posY = wp.getInt(a.a(""));
      width = wp.getInt(a.a(""));
      height = wp.getInt(a.a(""));
      guid = wp.getString(a.a(""));
      if (wp.getString(a.a("")) != null)
         creationType = wp.getString(a.a("")).charAt(0);
      SQL = wp.getString(a.a(""));
      // A null SQL becomes empty so the trim and pattern calls below cannot fail.
      if (SQL == null) SQL = "";
      Matcher m = Pattern.compile(a.a(""), Pattern.DOTALL).matcher(SQL.trim().toUpperCase());
      // When the trimmed, upper-cased SQL fully matches this pattern, SQL is cleared, so the form
      // is handled as having no query and analizeComponents runs instead of analizeFields.
      if (m.matches()) SQL = "";
      // The main table comes from the SQL; when none is found it falls back to a stored property,
      // then to an empty string.
      table = WFRData.getMainTable(SQL);
      if (table == null || table.length() == 0) table = wp.getString(a.a(""));
      if (table == null) table = "";

      gFields = Functions.stringToList(wp.getString(a.a("")), a.a(""));
      sFields = Functions.stringToList(wp.getString(a.a("")), a.a(""));
      // With no key list, pKeys is an immutable empty list; its size of 0 makes analizeFields
      // replace it with the table columns before any set call.
      if (wp.getString(a.a("")) != null && wp.getString(a.a("")).trim().length() > 0)
         pKeys = Functions.stringToList(wp.getString(a.a("")), a.a(""), "\n");
      else pKeys = Collections.emptyList();
      fieldsToUpdate = Functions.stringToList(wp.getString(a.a("")), "\n", a.a(""));
      keyFields = Functions.stringToList(wp.getString(a.a("")), "\n", a.a(""));
      // The defaults text is read with a second argument of true and has a pattern rewritten to
      // newlines before it is split into a field-to-value map.
      defaults = Functions.stringToMap(wp.getString(a.a(""), true).replaceAll(a.a(""), "\n"), "\n", "");
      masks = Functions.stringToMap(wp.getString(a.a("")), "\n", "");
      // The local variable shadows the field; the normalized text is parsed into this.updatable
      // below.
      String updatable = wp.getString(a.a(""));
      if (updatable != null) updatable = updatable.replaceAll(a.a(""), "\n").trim();
      this.updatable = Functions.stringToList(updatable, "\n");
      parameters = WFRData.getParams(SQL);
      // Sorting and then reversing leaves the parameters in descending order. Example: A, AB, B
      // becomes B, AB, A, so a longer name sharing a prefix precedes that prefix.
      Collections.sort(parameters);
      Collections.reverse(parameters);

      this.createComponents(this.createComponentsList());

      // The choice depends on the SQL left after the clearing check above.
      if (SQL.trim().length() > 0) this.analizeFields();
      else analizeComponents();

      // Runs after analysis so components generated for unbound columns are included.
      this.checkDependences();
      // Adds a tab whose label is built from the LABEL_FIND resource; sortedTabs is then ordered
      // by WFRTab's own comparison rather than by map key.
      tabs.put(a.a(""), new WFRTab(a.a("") + resources.getString(ExceptionMessage.LABEL_FIND), resources, true));
      sortedTabs = new ArrayList<WFRTab>(tabs.values());
      Collections.sort(sortedTabs);
      this.createJSManager();
      int codigo;
      try{
         // A missing or non-numeric system form code becomes -1, so isSystemMainForm is true only
         // for a positive code equal to this form's code; a code of 0 never matches.
         codigo = Integer.parseInt(sys.getProperty(ComponentProperty.CODIGO_FORM));
      } catch (Exception e){
         codigo = -1;
      }
      isSystemMainForm = codigo > 0 && codigo == code;
      // Overwrites any values set earlier through setOnlyManager or setOnlyRootManager.
      onlyManager = Functions.stringToBoolean(getProperty(ComponentProperty.SOMENTE_ADMINISTRADOR));
      onlyRootManager = Functions.stringToBoolean(getProperty(ComponentProperty.SOMENTE_SUPER_ADMINISTRADOR));
      // For external forms, rule names come from the stored property when it is non-blank.
      // Otherwise they are gathered from the server-rule actions of the form and of every non-'F'
      // component, deduplicated, and saved back through setProperty so both formProperties and the
      // form component hold the list.
      if (!a.a("").equals(description) && isExternal()){
         String rules = getProperty(ComponentProperty.EXTERNAL_FORM_DEPENDENT_RULES).trim();  
         if (rules.length() > 0)
            externalFormDependentRules = Functions.stringToList(rules, a.a(""), "\n");
         else{
            externalFormDependentRules = new ArrayList();
            List form_actions = actions.get(a.a(""));
            if (form_actions != null){
               for (Iterator<WFRAction> actionIt = form_actions.iterator(); actionIt.hasNext();){
                  WFRAction action = actionIt.next();
                  if (action.isServerRule()){
                     String name = action.getParam(a.a(""));
                     if (!externalFormDependentRules.contains(name)) externalFormDependentRules.add(name);
                  }
               }
            }
            for (Iterator<String> componentIt = components.keySet().iterator(); componentIt.hasNext();){
               String key = componentIt.next();
               WFRComponent component = components.get(key);
               if (component.getType() != 'F')
                  for (Iterator<List<WFRAction>> componentActionsIt = component.getAllActions().values().iterator(); componentActionsIt.hasNext();){
                     List<WFRAction> componentActions = componentActionsIt.next();
                     for (Iterator<WFRAction> actionIt = componentActions.iterator(); actionIt.hasNext();){
                        WFRAction action = actionIt.next();
                        if (action.isServerRule()){
                           String name = action.getParam(a.a(""));
                           if (!externalFormDependentRules.contains(name))
                              externalFormDependentRules.add(name);
                        }
                     }
                  }
            }
            setProperty(ComponentProperty.EXTERNAL_FORM_DEPENDENT_RULES, Functions.listToString(externalFormDependentRules, a.a("")));
         }
      }
   }

   @Override
   public WFRForm getForm(){
      return this;
   }

   /**
    * Resolved from the COR property on first use and cached, so later property changes do not
    * affect the color.
    */
   public String getColor(){
      if (color == null) color = WFRAppearance.getColor(getProperty(ComponentProperty.COR));
      return color;
   }

   protected abstract void updateLog(boolean logable, DBConnection db) throws Exception;

   /**
    * Unlike its name suggests, an empty string and not defValue is returned when there is no form
    * component.
    */
   public String getProperty(ComponentProperty propertyType, String defValue){
      if (formComponent == null) return "";
      return formComponent.getProperty(propertyType, defValue);
   }

   /**
    * Empty names are skipped; the key is the name joined to the owning form's code, and the first
    * component registered under a key is kept.
    */
   protected void addComponentByName(WFRComponent component, String name){
      if (name.length() > 0){
         name = name + a.a("") + component.getForm().getCode();
         if (!componentsByName.containsKey(name))
            componentsByName.put(name, component);
      }
   }

   /**
    * The form argument must be the form code as text, matching the suffix addComponentByName
    * builds.
    */
   public WFRComponent getComponentByName(String name, String form){
      return (WFRComponent) componentsByName.get(name + a.a("") + form);
   }

   public WFRComponent getComponentByName(String name){
      return (WFRComponent) componentsByName.get(name + a.a("") + getCode());
   }   

   /**
    * Each field-plus-form-code key holds a list in which a component appears once, however many
    * times it is added.
    */
   protected void addComponentByField(WFRComponent component, String field){
      if (field.length() > 0){
         field = field + a.a("") + component.getForm().getCode();
         ArrayList list = null;
         if (componentsByField.containsKey(field))
            list = (ArrayList) componentsByField.get(field);
         else{
            list = new ArrayList();
            componentsByField.put(field, list);
         }
         if (!list.contains(component))
            list.add(component);
         list.trimToSize();
      }
   }

   /**
    * Same as addComponentByField, but addComponent only calls this one for bound fields, not for
    * parameters.
    */
   protected void addComponentByField2(WFRComponent component, String field){
      if (field.length() > 0){
         field = field + a.a("") + component.getForm().getCode();
         ArrayList list = null;
         if (componentsByField2.containsKey(field))
            list = (ArrayList) componentsByField2.get(field);
         else{
            list = new ArrayList();
            componentsByField2.put(field, list);
         }
         if (!list.contains(component))
            list.add(component);
         list.trimToSize();
      }
   }

   
   public boolean getLogable(){
      return logable;
   }
   public final void setLogable(boolean logable, DBConnection db) throws Exception{
      setLogable(logable, false, db);
   }
   /**
    * Stores the flag, lets the subclass persist it through updateLog, and when includeSubAndGrids
    * is set, repeats this on every form from getRecursiveGrids, each of which recurses into its
    * own grids. Sub-forms themselves are not visited, though their grids are.
    */
   public final void setLogable(boolean logable, boolean includeSubAndGrids, DBConnection db) throws Exception{
      this.logable = logable;
      updateLog(logable, db);
      if (includeSubAndGrids){
         // The grid list is copied into a new list before iterating, and each grid receives the
         // same db.
         List<WFRForm> gridList = new ArrayList<WFRForm>(Functions.extractDistinctList(getRecursiveGrids()));
         for (Iterator<WFRForm> iterator = gridList.iterator(); iterator.hasNext();){
            WFRForm grid = iterator.next();
            grid.setLogable(logable, includeSubAndGrids, db);
         }
      }
   }

   public List<WFRComponent> getEditableComponents(){
      return editables;
   }
   public List<WFRComponent> getScreenEditableComponents(){
      return screenEditables;
   }   
   /**
    * Walks this form and then its sub-forms depth-first, collecting screen-editable components
    * keyed by field and form code. A component is appended once for each of its fields not seen
    * before.
    */
   public List<WFRComponent> getScreenEditableAllFormsComponents(){
      List<WFRComponent> lst = new ArrayList();
      List<String> names = new ArrayListCI();
      fillComponents(lst, names, this);
      return lst;
   }

   private void fillComponents(List<WFRComponent> lst, List<String> names, WFRForm form){
      List comps = form.getScreenEditableComponents();
      if (comps != null && !comps.isEmpty()){
         WFRComponent component;
         String field;
         for (Iterator iterator = comps.iterator(); iterator.hasNext();){
            component = (WFRComponent) iterator.next();
            String[] fields = component.getFields();
            for (String componentField: fields){
               field = componentField + a.a("") + component.getForm().getCode();
               if (!names.contains(field)){
                  names.add(field);
                  lst.add(component);
               }
            }
         }
      }
      // Recursion follows only direct sub-forms at each level; grids are not walked.
      if (form.hasSubForms()){
         List subs = form.getSubForms();
         for (Iterator iterator = subs.iterator(); iterator.hasNext();){
            form = (WFRForm) iterator.next();
            fillComponents(lst, names, form);
         }
      }
   }

   public List<WFRComponent> getMainComponents(){
      return mainCom;
   }
   /**
    * Looks up the field under this form's own code; an immutable empty list is returned when
    * nothing is registered.
    */
   public List<WFRComponent> getComponentsByField(String field){
      List lst = (List<WFRComponent>) componentsByField.get(field + a.a("") + getCode());
      if (lst != null) return lst;
      return Collections.emptyList();
   }
   public List<WFRComponent> getComponentsByField(String field, String form){
      List lst = (List<WFRComponent>) componentsByField.get(field + a.a("") + form);
      if (lst != null) return lst;
      return Collections.emptyList();
   }

   public List<WFRComponent> getComponentsByField2(String field){
      List lst = (List<WFRComponent>) componentsByField2.get(field + a.a("") + getCode());
      if (lst != null) return lst;
      return Collections.emptyList();
   }

   /**
    * Concatenates the lists for every field of the component under its owning form's code; the
    * result can repeat a component and always includes the component itself when it was
    * registered.
    */
   public List<WFRComponent> getComponentsByField(WFRComponent component){
      String[] fields = component.getFields();
      List lst = new ArrayList();
      for (String field: fields){
         List componentList = (List<WFRComponent>) componentsByField.get(field + a.a("") + component.getForm().getCode());
         if (componentList != null) lst.addAll(componentList);
      }
      return lst;
   }
   public WFRComponent getDetailPanel(WFRForm form){
      return details.get(form);
   }

   /**
    * An empty tab id means the last tab used, and the tab is created on first use. The component
    * is indexed by its bound fields in both field maps, by name, and by its parameters in
    * componentsByField only; it is then keyed by its code and appended to allComponents.
    */
   public void addComponent(WFRComponent component, String tabId){
      if (tabId.length() == 0) tabId = lastTabCreated;
      lastTabCreated = tabId;
      WFRTab tab = null;
      if (tabs.containsKey(tabId)) tab = tabs.get(tabId);
      else{
         tab = new WFRTab(tabId, resources);
         tabs.put(tabId, tab);
      }
      tab.addComponent(component);
      // The component records the tab's order, not the tab id.
      component.setTab(tab.getOrder());
      for (String field: component.getFields()){
         addComponentByField(component, field);
         addComponentByField2(component, field);
      }
      addComponentByName(component, component.getName());
      List params = component.getParameters();
      for (int i = 0; i < params.size(); i++)
         addComponentByField(component, (String) params.get(i));
      components.put(String.valueOf(component.getCode()), component);
      allComponents.add(component);
   }

   /**
    * The first 'F' component becomes the form component and supplies the form actions and
    * properties. Tabbed non-'F' components are added in list order. Every component, including the
    * 'F' one, gets this form as parent, and untabbed components are placed last in whichever tab
    * was used most recently. Example: T1 in tab A, U untabbed, T2 in tab B puts U in tab B.
    */
   protected void createComponents(List<WFRComponent> components) throws Exception{
      Iterator iterator = components.iterator();
      WFRComponent component;
      while (iterator.hasNext()){
         component = (WFRComponent) iterator.next();
         if (component.getType() == 'F'){
            formComponent = component;
            actions.putAll(component.getAllActions());
            formProperties.putAll(component.getComponentProperties());
            // Only the first 'F' component is used; with none, formComponent stays null and the
            // property getters return empty strings.
            break;
         }
      }
      this.tabs = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      String tabName;
      List untabbedComponents = new ArrayList();
      for (Iterator it = components.iterator(); it.hasNext();){
         if ((component = (WFRComponent) it.next()).getProperty(ComponentProperty.ABA).length() == 0){
            untabbedComponents.add(component);
            continue;
         }
         if (component.getType() != 'F'){
            ownComponents.add(component);
            tabName = component.getProperty(ComponentProperty.ABA);
            addComponent(component, tabName);
         }
      }
      for (Iterator it = components.iterator(); it.hasNext();){
         (component = (WFRComponent) it.next()).defineParentForm(this);
      }
      if (untabbedComponents.size() > 0){
         WFRComponent untabbedComponent;
         for (Iterator it = untabbedComponents.iterator(); it.hasNext();)
            if ((untabbedComponent = (WFRComponent) it.next()).getType() != 'F'){
               ownComponents.add(untabbedComponent);
               addComponent(untabbedComponent, lastTabCreated);
            }
      }
   }

   // Derives the client-side masks of each component from its data type and content
   private void defineComponentMask() throws Exception{
      // Only own components are masked, so the form component is left alone.
      for (Iterator it = ownComponents.iterator(); it.hasNext();){
         WFRComponent component = (WFRComponent) it.next();
         String tipo = component.getProperty(ComponentProperty.TIPO);
         // The TIPO property must name a data type registered in the system; otherwise only the
         // data-field masks below apply.
         if ((tipo.length() > 0) && (sys.getAllDataTypesByName().containsKey(tipo))){
            WFRDataType dataType = sys.getAllDataTypesByName().get(tipo);
            if (dataType != null){
               // If the presentation mask carries a regular expression, its first group becomes
               // the component's expression. Otherwise a JS mask is converted by content kind:
               // number conversion when CONTEUDO equals the literal, date conversion for one other
               // content value, and string conversion for all remaining contents.
               Matcher m = WFRDataType.REGULAR_EXPRESSION_PATTERN.matcher(dataType.getPresentationMask());
               if (m.find())
                  component.setProperty(ComponentProperty.REGULAR_EXPRESSION, m.group(1));
               else if (component.getProperty(ComponentProperty.CONTEUDO).equals(""))
                  component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertNumberMask(dataType.getPresentationMask()));
               else if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
                  component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertDateMask(dataType.getPresentationMask()));
               else
                  component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertStringMask(dataType.getPresentationMask()));
               // When the presentation mask matches the first pattern and the converted mask does
               // not match the second, the raw presentation mask replaces the converted one.
               if (dataType.getPresentationMask().matches(a.a(""))
                     && !component.getProperty(ComponentProperty.MASCARA_JS).matches(a.a("")))
                  component.setProperty(ComponentProperty.MASCARA_JS, dataType.getPresentationMask());
            }
            // Two specific type names set the CPF or CNPJ component property.
            if (tipo.equals(a.a(""))) component.setProperty(ComponentProperty.CPF, "");
            if (tipo.equals(a.a(""))) component.setProperty(ComponentProperty.CNPJ, "");
         }
         // Data fields exist only after analizeFields has run, so this block applies only to forms
         // with SQL; it forces format and JS masks for two content values.
         if (component.getDataFields() != null){
            for (WFRField dataField: component.getDataFields()){
               if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
                  dataField.getDataType().setFormatMask(a.a(""));
               if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
                  dataField.getDataType().setFormatMask(a.a(""));
            }
            if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
               component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertStringMask(a.a("")));
            if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
               component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertStringMask(a.a("")));
         }
      }
   }

   /**
    * Opens a metadata result set for the SQL and uses it to align component fields with real
    * column names and to build metadata for all columns, grid, search and key fields. It then adds
    * components for unbound columns and configures every DB-aware component. Per-item failures go
    * into errors, a failure outside those items ends the analysis, and the result set is always
    * closed.
    */
   protected void analizeFields(){
      // Captured before generated components are added, since addComponent changes lastTabCreated.
      String defaultTab = lastTabCreated;
      String SQL = this.SQL;
      int i, j;
      WFRMetaData mdFld = null;
      WFRField fld = null;
      // Editable lists are rebuilt here, replacing those from the constructor.
      editables = new ArrayList<WFRComponent>();
      ArrayList allColumns = new ArrayListCI();
      screenEditables = new ArrayList<WFRComponent>();
      ResultSet rs = null;
      try{
         String connectionKey = this.getProperty(ComponentProperty.FONTEDEDADOS);
         // Uses the connection for this form's data source, not the default db.
         DBConnection db2 = db.getDBConnection(connectionKey);
         rs = db2.getResultSet4Metadata(SQL);
         ArrayList columns = (ArrayList) WFRData.getAllFields(rs, false);
         columns.trimToSize();
         String str;
         // Rewrites CAMPO to the column names reported by the metadata, so field spelling follows
         // the database. A field missing from the result set makes findColumn throw, which ends
         // the whole analysis in the outer catch.
         for (i = 0; i < ownComponents.size(); i++){
            if (ownComponents.get(i).isDBAware()){
               String[] fields = ownComponents.get(i).getFields();
               str = "";
               for (String field: fields){
                  int idx = rs.findColumn(field);
                  if (idx > 0) str += a.a("") + rs.getMetaData().getColumnName(idx);
               }
               // substring(1) drops the leading separator added before the first name.
               if (str.length() > 0)
                  ownComponents.get(i).setProperty(ComponentProperty.CAMPO, str.substring(1));
            }
         }

         // Each non-binary column gets metadata whose description comes from the system field
         // dictionary when found, else from the column name; failures for a column are silently
         // skipped.
         for (i = 0; i < columns.size(); i++){
            try{
               if (WFRData.isBinary(rs, (String) columns.get(i))) continue;
               int idx = rs.findColumn((String) columns.get(i));
               String dsc = (String) columns.get(i);
               mdFld = new WFRMetaData((String) columns.get(i), dsc,
                     rs.getMetaData().getColumnDisplaySize(idx), SQL, rs, connectionKey);
               fld = null;
               String tbl = rs.getMetaData().getTableName(idx);
               // Without a table name in the metadata, the field is looked up by the metadata's
               // connection-and-table key; otherwise the table name is prefixed with the
               // connection key when one is set.
               if (tbl == null || tbl.length() == 0) fld = sys.getField(rs.getMetaData().getSchemaName(idx), mdFld.getConnectionKeyAndTable(), mdFld.getField());
               else{
                  if (connectionKey.length() > 0 && !connectionKey.equalsIgnoreCase("")) tbl = connectionKey + "" + tbl;
                  fld = sys.getField(rs.getMetaData().getSchemaName(idx), tbl, (String) columns.get(i));
               }
               if (fld != null) dsc = fld.getDescription();
               mdFld.setDescription(dsc);
               mdFld.setDataType(sys, rs);
               allFields.add(mdFld);
               allFieldsMap.put((String) columns.get(i), mdFld);
            }
            catch (Exception e){
            }
         }
         // With no configured grid fields, every result column becomes a grid field.
         if (gFields.size() == 0){
            gFields = WFRData.getAllFields(rs, false);
         }
         // Same lookup as the column loop, but failures are recorded in errors with the field
         // name.
         for (i = 0; i < gFields.size(); i++){
            try{
               if (WFRData.isBinary(rs, gFields.get(i))) continue;
               int idx = rs.findColumn(gFields.get(i));
               if (idx > 0) gFields.set(i, rs.getMetaData().getColumnName(idx));
               String dsc = gFields.get(i);
               WFRMetaData mdFld2 = new WFRMetaData(gFields.get(i), dsc,
                     rs.getMetaData().getColumnDisplaySize(idx), SQL, rs, connectionKey);
               WFRField fld2 = null;
               String tbl = rs.getMetaData().getTableName(idx);
               if (tbl == null || tbl.length() == 0) fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), mdFld2.getConnectionKeyAndTable(), mdFld2.getField());
               else{
                  if (connectionKey.length() > 0 && !connectionKey.equalsIgnoreCase("")) tbl = connectionKey + "" + tbl;
                  fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), tbl, gFields.get(i));
               }
               if (fld2 != null) dsc = fld2.getDescription();
               mdFld2.setDescription(dsc);
               mdFld2.setDataType(sys, rs);
               gridFields.add(mdFld2);
            }
            catch (Exception e){
               errors.add(a.a("") + (String) gFields.get(i) + a.a("") + e.getMessage());
            }
         }
         for (i = 0; i < sFields.size(); i++){
            try{
               if (WFRData.isBinary(rs, sFields.get(i))) continue;
               int idx = rs.findColumn(sFields.get(i));
               if (idx > 0) sFields.set(i, rs.getMetaData().getColumnName(idx));
               String dsc = sFields.get(i);
               WFRMetaData mdFld2 = new WFRMetaData(sFields.get(i), dsc,
                     rs.getMetaData().getColumnDisplaySize(idx), SQL, rs, connectionKey);
               WFRField fld2 = null;
               String tbl = rs.getMetaData().getTableName(idx);
               if (tbl == null || tbl.length() == 0) fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), mdFld2.getConnectionKeyAndTable(), mdFld2.getField());
               else{
                  if (connectionKey.length() > 0 && !connectionKey.equalsIgnoreCase("")) tbl = connectionKey + "" + tbl;
                  fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), tbl, sFields.get(i));
               }
               if (fld2 != null) dsc = fld2.getDescription();
               mdFld2.setDescription(dsc);
               mdFld2.setDataType(sys, rs);
               searchFields.add(mdFld2);
            }
            catch (Exception e){
               errors.add(a.a("") + (String) sFields.get(i) + a.a("") + e.getMessage());
               logger.error("", codeStr, e);
            }
         }
         List<String> fields;
         // allColumns gathers every field bound by an own component, so unbound result columns can
         // be detected below.
         List tableColumns = new ArrayListCI();
         for (i = 0; i < ownComponents.size(); i++){
            fields = Arrays.asList(ownComponents.get(i).getFields());
            for (String field: fields)
               allColumns.add(field);
         }
         List resultColumns = new ArrayListCI();
         String table = this.table;
         List tableFields = WFRData.getAllFields(table, db2, false);
         ArrayList rsColumns = (ArrayList) WFRData.getAllFields(rs, false);
         rsColumns.trimToSize();
         // tableColumns keeps result columns that also exist in the main table; resultColumns
         // keeps all of them.
         for (i = 0; i < rsColumns.size(); i++){
            if (tableFields.indexOf((String) rsColumns.get(i)) != -1)
               tableColumns.add((String) rsColumns.get(i));
            resultColumns.add(rsColumns.get(i));
         }
         // With no configured keys, the main table's columns in the result set act as keys.
         if (pKeys.size() == 0) pKeys = tableColumns;
         boolean containsKey = false;
         // Each key is rewritten to the metadata spelling; a key that is not found is logged and
         // removed from the list.
         for (i = 0; i < pKeys.size(); i++){
            try{
               int idx = rs.findColumn(pKeys.get(i));
               if (idx > 0) pKeys.set(i, rs.getMetaData().getColumnName(idx));
            }
            catch (Exception e){
               logger.error("", a.a("") + this.description + a.a("") + this.code + a.a("") + pKeys.get(i) + a.a(""), e);
               pKeys.remove(pKeys.get(i));
            }
         }
         // If every configured key was removed, the table columns are used instead.
         if (containsKey || pKeys.size() == 0) pKeys = tableColumns;
         // Builds key metadata the same way as grid fields; failures go into errors.
         for (i = 0; i < pKeys.size(); i++){
            try{
               if (WFRData.isBinary(rs, pKeys.get(i))) continue;
               int idx = rs.findColumn(pKeys.get(i));
               String dsc = pKeys.get(i);
               WFRMetaData mdFld2 = new WFRMetaData(pKeys.get(i), dsc,
                     rs.getMetaData().getColumnDisplaySize(idx), SQL, rs, connectionKey);
               WFRField fld2 = null;
               String tbl = rs.getMetaData().getTableName(idx);
               if (tbl == null || tbl.length() == 0) fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), mdFld2.getConnectionKeyAndTable(), mdFld2.getField());
               else{
                  if (connectionKey.length() > 0 && !connectionKey.equalsIgnoreCase("")) tbl = connectionKey + "" + tbl;
                  fld2 = sys.getField(rs.getMetaData().getSchemaName(idx), tbl, pKeys.get(i));
               }
               if (fld2 != null) dsc = fld2.getDescription();
               mdFld2.setDescription(dsc);
               mdFld2.setDataType(sys, rs);
               primaryKeys.add(mdFld2);
            }
            catch (Exception e){
               errors.add(a.a("") + (String) pKeys.get(i) + a.a("") + e.getMessage());
               logger.error("", sys.getCode(), e);
            }
         }
         // Stops at the first key the result set cannot find and then falls back to the table
         // columns for pKeys.
         boolean validKey = true;
         for (i = 0; i < pKeys.size(); i++){
            try{
               validKey = rs.findColumn(pKeys.get(i)) > 0;
            }
            catch (Exception e){
               validKey = false;
            }
            if (!validKey) break;
         }
         if (!validKey) pKeys = tableColumns;
         // Each result column that no component binds and that is not binary gets a generated
         // component in the first tab by key order, or the captured default tab when there are
         // none. The non-short-circuit & runs isBinary for every column.
         for (i = 0; i < resultColumns.size(); i++){
            String field = (String) resultColumns.get(i);
            if (!allColumns.contains(resultColumns.get(i)) & !WFRData.isBinary(rs, field)){
               WFRComponent component = new WFRComponent(field, this);
               String tbName = defaultTab;
               Object tbls[] = tabs.keySet().toArray();
               if (tbls.length > 0) tbName = (String) tbls[0];
               addComponent(component, tbName);
               ownComponents.add(component);
            }
         }
         // Repeats the CAMPO rewrite so generated components are aligned too.
         for (i = 0; i < ownComponents.size(); i++){
            if (ownComponents.get(i).isDBAware()){
               String[] componentFields = ownComponents.get(i).getFields();
               str = "";
               for (String field: componentFields){
                  int idx = rs.findColumn(field);
                  if (idx > 0) str += a.a("") + rs.getMetaData().getColumnName(idx);
               }
               if (str.length() > 0)
                  ownComponents.get(i).setProperty(ComponentProperty.CAMPO, str.substring(1));
            }
         }
         // Configures each own component inside its own try, so one failure records an error and
         // the loop continues.
         for (i = 0; i < ownComponents.size(); i++){
            WFRComponent component = ownComponents.get(i);
            try{
               if (component.isCrypt()) hasCrypt = true;
               if (component.isDBAware()){
                  int idx;
                  String tab;
                  WFRDataType type;
                  fields = Arrays.asList((component.getFields()));
                  // Metadata, table and data-field arrays are sized by the component's field count
                  // and filled position by position.
                  component.setMetaDatas(new WFRMetaData[component.getFields().length]);
                  component.setTables(new String[component.getFields().length]);
                  component.setDataFields(new WFRField[component.getFields().length]);
                  // Initialize all the array metadata
                  for (j = 0; j < fields.size(); j++){
                     component.getMetaDatas()[j] = new WFRMetaData(fields.get(j), fields.get(j),
                           rs.getMetaData().getColumnDisplaySize(rs.findColumn(fields.get(j))), SQL, rs, connectionKey);
                     component.getMetaDatas()[j].setDataType(sys, rs);
                     // The table is taken from the result set, then from the metadata, then from
                     // the form's main table.
                     component.getTables()[j] = WFRData.getTable(rs, fields.get(j));
                     if (component.getTables()[j] == null || component.getTables()[j].length() == 0){
                        component.getTables()[j] = component.getMetaDatas()[j].getTable();
                     }
                     if (component.getTables()[j] == null || component.getTables()[j].length() == 0){
                        component.getTables()[j] = this.table;
                     }

                     idx = rs.findColumn(fields.get(j));
                     component.getDataFields()[j] = sys.getField(rs.getMetaData().getSchemaName(idx), component.getTables()[j], (String) ((List) fields).get(j));
                     // When the dictionary has no entry, a field is built from the component
                     // description, the resolved table and the column's SQL type.
                     if (component.getDataFields()[j] == null){
                        tab = component.getTables()[j];
                        type = new WFRDataType(WFRData.getIntDataType(rs, fields.get(j)), sys);
                        component.getDataFields()[j] = new WFRField(sys,
                              component.getProperty(ComponentProperty.DESCRICAO), tab, fields.get(j),
                              "", type);
                     }
                     else{
                        component.getDataFields()[j] = component.getDataFields()[j].cloneObj();
                     }
                     if (component.getDataFields()[j].getDataType() == null){
                        type = new WFRDataType(WFRData.getIntDataType(rs, fields.get(j)), sys);
                        component.getDataFields()[j].setDataType(type);
                     }
                     component.getDataFields()[j].getDataType().setSQLType(rs.findColumn(fields.get(j)), rs, sys);
                     // Defaults and masks are matched by field name case-insensitively.
                     String valorPadrao = defaults.get(fields.get(j));
                     if (valorPadrao != null && valorPadrao.length() > 0){
                        component.getDataFields()[j].setDefaultValue(valorPadrao);
                     }
                     // A mask value naming a registered data type uses that type's presentation
                     // mask; any other value is used as the mask text itself.
                     if (masks.containsKey(fields.get(j))){
                        String mask = masks.get(fields.get(j));
                        if (mask != null){
                           WFRDataType maskDataType = sys.getAllDataTypesByName().get(mask);
                           if (maskDataType != null) component.getDataFields()[j].getDataType().setFormatMask(maskDataType.getPresentationMask());
                           else component.getDataFields()[j].getDataType().setFormatMask(mask);
                        }
                     }
                     // A registered TIPO overrides the data type and format mask set above.
                     String tipo = component.getProperty(ComponentProperty.TIPO);
                     if ((tipo.length() > 0) && (sys.getAllDataTypesByName().containsKey(tipo))){
                        WFRDataType dataType = sys.getAllDataTypesByName().get(tipo);
                        if (dataType != null){
                           component.getDataFields()[j].getDataType().setType(tipo);
                           component.getDataFields()[j].getDataType().setFormatMask(dataType.getPresentationMask());
                        }
                     }
                     if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
                        component.getDataFields()[j].getDataType().setFormatMask(a.a(""));
                     if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a("")))
                        component.getDataFields()[j].getDataType().setFormatMask(a.a(""));                     
                  }
                  if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a(""))){
                     String mask = a.a("");
                     component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertStringMask(mask));
                  }
                  if (component.getProperty(ComponentProperty.CONTEUDO).equals(a.a(""))){
                     String mask = a.a("");
                     component.setProperty(ComponentProperty.MASCARA_JS, WFRDataType.convertStringMask(mask));
                  }
                  // The label comes from the first data field's description, falling back to
                  // getField when it is blank, and is applied to every metadata entry with the
                  // component name as grid field.
                  String fieldLabel = component.getDataFields()[0].getDescription();
                  if (fieldLabel.trim().length() == 0) fieldLabel = component.getField();
                  for (j = 0; j < component.getDataFields().length; j++){
                     component.getMetaDatas()[j].setDescription(fieldLabel);
                     component.getMetaDatas()[j]
                              .setGridField(component.getName());
                  }
                  // 'Z' components with a blank description take the field label.
                  if ((component.getType() == 'Z') &&
                        component.getProperty(ComponentProperty.DESCRICAO).trim().length() == 0)
                     component.setProperty(ComponentProperty.DESCRICAO, fieldLabel);
                  String[] tmp = component.getFields();
                  // A component is read-only when any of its fields is not a column of the main
                  // table.
                  boolean readOnly = false;
                  for (String field: tmp){
                     readOnly = readOnly || !tableColumns.contains(field);
                  }
                  // The first main-table field adds the component once to mainCom, to mainImages
                  // for 'I', and to screenEditables unless it is 'Z' or 'I'.
                  for (String field: tmp){
                     if (tableColumns.contains(field)){
                        mainCom.add(component);
                        if (component.getType() == 'I') mainImages.add(component);
                        if (component.getType() != 'Z' &&
                              component.getType() != 'I')
                           screenEditables.add(component);
                        break;
                     }
                  }
                  component.setReadOnly(readOnly);
                  // Auto-increment columns make a writable component read-only.
                  for (String field: tmp)
                     if (!component.isReadOnly())
                        if (rs.getMetaData().isAutoIncrement(rs.findColumn(field)))
                           component.setReadOnly(true);
                  // A writable component with a field in updatable becomes editable. For one value
                  // of an advanced setting, whose default depends on legacy mode, required follows
                  // the column's not-null flag; any other value forces required.
                  for (String field: tmp){
                     if (!component.isReadOnly())
                        if (updatable.contains(field)){
                           if (sys
                              .getAdvancedProperty(a.a(""), sys.isLegacy() ? ""
                                    : a.a(""))
                              .equals(""))
                              component.setRequired(WFRData.isNoNull(rs, field));
                           else
                              component.setRequired(true);
                           editables.add(component);
                           break;
                        }
                  }
               }
               // SQL metadata is created for every own component, DB-aware or not.
               component.createSQLMetaData(db2);
            }
            catch (Exception e){
               errors.add(Functions.formatHTMLError(e, component, this));
               logger.error("", codeStr, e);
            }
         }
         // Masks are derived after all components, including generated ones, are configured.
         this.defineComponentMask();
      }
      catch (Exception e){
         errors.add(Functions.formatHTMLError(e, this));
         logger.error("", codeStr, e);
      }
      finally{
         DBConnection.close(rs);
      }
   }
   
   /**
    * Used when there is no SQL: masks are set first, then SQL metadata per component. A component
    * failure is only logged, while a failure to get the connection is recorded in errors.
    */
   protected void analizeComponents(){
      try{
         defineComponentMask();
         DBConnection db2 = db.getDBConnection(getProperty(ComponentProperty.FONTEDEDADOS));
         for (int i = 0; i < ownComponents.size(); i++){
            WFRComponent component = ownComponents.get(i);
            try{
               component.createSQLMetaData(db2);
            }
            catch (Exception e){
               logger.error("", codeStr, e);
            }
         }
      }
      catch (Exception e){
         errors.add(Functions.formatHTMLError(e, this));
         logger.error("", codeStr, e);
      }
   }   

   
   public WFRComponent getComponent(String objNome){
      return components.get(objNome);
   }

   public int getCode(){
      return code;
   }

   public String getCodeStr(){
      return codeStr;
   }

   public String getSQL(){
      return SQL;
   }
   public int getX(){
      return posX;
   }
   public int getY(){
      return posY;
   }
   public int getWidth(){
      return width;
   }
   /**
    * The stored height is reduced by 35; for example, 400 yields 365, and getWindowHeight builds
    * on this value.
    */
   public int getHeight(){
      int h = height;
      return h - 35;
   }
   public boolean redoAccess(){
      return redoAccess;
   }
   /**
    * Translated through the application resources on every call; setDescription stores the raw
    * text.
    */
   public String getDescription(){
      return Functions.translate(description, this, this.getSystem().getApplicationResources());
   }
   public void setDescription(String description){
      this.description = description;
   }
   public boolean hasCryptComponent(){
      return hasCrypt;
   }
   public Map<String, WFRComponent> getComponents(){
      return components;
   }
   public Map<String, WFRTab> getTabs(){
      return tabs;
   }
   @Override
   public Map<String, List<WFRAction>> getAllActions(){
      return actions;
   }
   @Override
   public List<WFRAction> getActions(String id){
      return actions.get(id);
   }
   public List<WFRComponent> getMainImages(){
      return mainImages;
   }
   public List<Object> getErrors(){
      return errors;
   }   
   public WFRSystem getSystem(){
      return this.sys;
   }
   public List<String> getKeyFields(){
      return keyFields;
   }
   public List<WFRMetaData> getPrimaryKeys(){
      return primaryKeys;
   }
   
   /**
    * db, sys and resources are set before createFormProperties and create run, because create logs
    * with sys and builds the find tab with resources.
    */
   public WFRForm( WFRSystem sys,DBConnection db,int formCode ) throws Exception{
      this();
      this.db = db;
      this.sys = sys;
      code = formCode;
      this.resources = sys.getResources();
      formProperties = createFormProperties();
      create( formProperties );
   }
   
   public List<String> getExternalFormDependentRules(){
      return externalFormDependentRules;
   }
   /**
    * External when the system's external-form list contains this form's guid or its code text.
    */
   public boolean isExternal(){
      return sys.getExternalForms().contains(this.getGuid()) || sys.getExternalForms().contains(this.getCodeStr());
   }

   /**
    * False for non-external forms and when no rule list was built.
    */
   public boolean isExternalFormDependentRule(String ruleName){
      if (isExternal())
         if (externalFormDependentRules == null) return false;
         else return externalFormDependentRules.contains(ruleName);
      return false;
   }

   /**
    * When the trimmed SQL matches this pattern, the result is group 1, the real names of the
    * primary keys joined by a separator, a closing literal and group 3; group 2 is left out. With
    * no match, an empty string is returned.
    */
   protected String getPrimaryKeysSQL(){
      Matcher m = Pattern.compile(a.a(""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(SQL.trim());
      StringBuffer sb = new StringBuffer();
      if (m.find()){
         sb.append(m.group(1));
         for (int i = 0; i < primaryKeys.size(); i++){
            WFRMetaData field = primaryKeys.get(i);
            sb.append(field.getRealField());
            if (i != primaryKeys.size() - 1) sb.append(a.a(""));
         }
         sb.append(a.a(""));
         sb.append(m.group(3));
      }
      return sb.toString();
   }

   public List<WFRMetaData> getAllFields(){
      return allFields;
   }
   public Map<String, String> getDefaultValues(){
      return defaults;
   }
   public List<WFRMetaData> getGridFields(){
      return gridFields;
   }
   public List<WFRMetaData> getSearchFields(){
      return searchFields;
   }

   public List<WFRTab> getSortedtabs(){
      return sortedTabs;
   }
   public List<WFRForm> getGrids(){
      return grids;
   }
   /**
    * Triggers lazy resolution; on failure the trace is printed and whatever was collected so far
    * is returned.
    */
   public List<WFRForm> getRecursiveGrids(){
      try{
         processRecursiveForms();
      } catch (Exception e){
         e.printStackTrace();
      }
      return recursiveGrids;
   }
   public List<WFRForm> getRecursiveDistinctGrids(){
      return getRecursiveGrids();
   }
   public List<WFRForm> getSubForms(){
      return subForms;
   }
   public List<WFRForm> getRecursiveSubForms(){
      try{
         processRecursiveForms();
      } catch (Exception e){
         e.printStackTrace();
      }
      return recursiveSubForms;
   }
   public WFRRuleJSManager getRuleJSManager(){
      return ruleJSManager;
   }
   /**
    * Only built when the system has a JS manager; otherwise ruleJSManager stays null.
    */
   public void createJSManager() throws Exception{
      if (sys.getJSManager() != null){
         ruleJSManager = new WFRRuleJSManager(sys, this);
         ruleJSManager.process(db);
      }
   }
   public boolean onlyManager(){
      return onlyManager;
   }
   public boolean onlyRootManager(){
      return onlyRootManager;
   }
   public List<String> getFieldsToUpdate(){
      return fieldsToUpdate;
   }
   /**
    * Case-insensitive lookup; null for an unknown name or when analizeFields never ran.
    */
   public WFRMetaData getFieldMetaData(String name){
      return allFieldsMap.get(name);
   }
}
