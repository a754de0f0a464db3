/*
 * Renders a data-bound form as an HTML page with its script, and runs the record cycle behind it:
 * browse, edit, insert, post, cancel and delete. A constructor loads the form definition, checks
 * access through verifySecurity and picks a result set. createElements then turns each allowed
 * component into an HTMLElement bound to that result set, building them once. design writes the
 * whole page by calling the import, CSS, component, navigation, tab and onload writers in a fixed
 * order, while innerHTML rewrites the page after an action. Navigation and update methods move the
 * shared result set first and then pass the same call to each element.
 */
package wfr.sys.HTMLInterface;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.com.ImageType;
import wfr.com.WFRAccessPermission;
import wfr.com.WFRAccessUser;
import wfr.com.WFRAction;
import wfr.com.WFRComponent;
import wfr.com.WFRFieldDefaultValue;
import wfr.com.WFRForm;
import wfr.com.WFRMetaData;
import wfr.com.WFRReport;
import wfr.com.WFRSystem;
import wfr.com.WFRTab;
import wfr.database.CachedResultSet;
import wfr.database.DBConnection;
import wfr.database.WFRResultSet;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.rules.RulesFunctions;
import wfr.rules.Variant;
import wfr.rules.WFRAvailableRuleType;
import wfr.rules.WFRRuleType;
import wfr.sys.Criteria;
import wfr.sys.InnerPrintWriter;
import wfr.sys.ResultSetModes;
import wfr.sys.ResultSetProperties;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.sys.WFRLoader;
import wfr.sys.WFRNavigation;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.Int;
import wfr.util.JS;
import wfr.util.Logger;
import wfr.util.MergeFiles;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

/**
 * Implements ResultSetModes so the MODE_ and REFRESH_ constants can be used without qualification.
 */
public class HTMLForm implements ResultSetModes {
   /**
    * Set by postUpdates to its generateINT argument on an insert; end reads it to open a fresh
    * insert row after the refresh.
    */
   protected boolean include;
   protected String id;
   protected int left;
   /**
    * Script names merged into the form bundle by designImportLight; filled in the static block.
    */
   private static final String[] DEFAULT_FORM_JS_IMPORT;
   protected WFRSystem sys;
   protected boolean editMode;
   protected HttpServletRequest request;
   /**
    * True once postUpdates has inserted a row; cancelUpdates then tries to add that row to an
    * uncached result set and picks the refresh mode from the outcome.
    */
   protected boolean inserted;
   /**
    * Copy of includeMode taken at construction; innerHTML reads it because the live flag changes
    * with later calls.
    */
   protected boolean wasIncludeMode;
   /**
    * Tells delete, postUpdates and error whether this instance began the transaction and so must
    * commit it or roll it back.
    */
   private boolean transactionStarted;
   protected int tabLeft;
   /**
    * Set from the refreshAll argument of postUpdates; end refreshes and re-includes only when it
    * is true.
    */
   protected boolean refreshData;
   protected WFRData data;
   protected PrintWriter out;
   /**
    * Elements per tab, keyed by a prefix plus the tab's hashCode; createElements fills it and
    * designJsTabs reads it with the same key.
    */
   protected Map<String, List<HTMLElement>> tabs;
   private static final Pattern fieldPattern;
   /**
    * 'I' for insert, 'A' for update, blank until postUpdates decides; error uses 'A' to know it
    * must cancel row updates.
    */
   protected char type;
   protected int mode;
   protected HttpServletResponse response;
   protected WFRForm form;
   private static final Pattern fieldNoDBAwarePattern;
   protected HTMLInterface htmli;
   protected HTMLAction action;
   /**
    * Read from configuration in each create path; when true, scripts are listed one by one instead
    * of merged into a bundle.
    */
   private boolean DEBUG;
   protected boolean wasEditMode;
   /**
    * Background image path, built in design before designJsTabs reads its length to choose between
    * the image and the form color.
    */
   private String image;
   /**
    * Set by postUpdates after an update so that end writes the row back with updateRow.
    */
   protected boolean update;
   /**
    * Construction start time; the create paths subtract it to get loadTime.
    */
   private long tini;
   protected int top;
   /**
    * Lookup from component to its element; the element sort uses it to climb from a grid to its
    * master grid.
    */
   protected Map<WFRComponent, HTMLElement> elemsByCom;
   protected Map<String, HTMLElement> elemsByName;
   protected boolean browseMode;
   private static final String[] DEFAULT_REPORT_JS_IMPORT;
   /**
    * Static, so one successful merge serves every form in the server; changed only under the class
    * lock in doMergeImports.
    */
   protected static boolean merged;
   protected static boolean mergedReport;
   protected AccessType access;
   /**
    * Script lines queued by addOnLoad while components are written, and emitted later by
    * designOnload, so the component writers must run first.
    */
   protected List<String> onLoad;
   protected boolean includeMode;
   /**
    * Component types accepted by isAllowedComponent; null accepts all types.
    */
   private List allowedComponents;
   protected Resources resources;
   private static final Pattern literalPattern;
   protected boolean showMenu;
   protected boolean developmentMode;
   protected List<HTMLElement> elements;
   /**
    * Top offset of the tab area; designJsTabs adds 20 when tabs are shown and resets it to 0 for
    * one navigation setting.
    */
   protected int tabTop = 42;
   protected boolean filterMode;
   public static final String DESKTOP_PRESENTATION = "";
   protected String url;
   protected String comID;
   protected HTMLFormSearch search;
   /**
    * Editable subset of elements: those permit accepts and that are not read-only, sorted in their
    * natural order.
    */
   protected List<HTMLElement> edtelements;
   public static final String WEB_PRESENTATION = "";
   /**
    * Field names checked by isAllowedField; null lets every component through.
    */
   private List allowedFields;
   protected List<HTMLForm> children;
   /**
    * The shared cursor; all elements read this same set, so moving it changes what each element
    * shows.
    */
   protected ResultSet rs;
   /**
    * Milliseconds spent in construction; addFormLoadInformations reports it in development access.
    */
   private long loadTime;
   private static Logger logger;
   protected Criteria filter;

   /**
    * Writes one tag per resource straight to out, unlike designImportLight, which gathers them in
    * a list first. The grid resource is written when the system imports all scripts or any
    * element, including those inside detail panels, is a grid. The form's rule scripts are written
    * only when its rule manager has a script file, and the maker-flow script only when the system
    * has such components. With mergeFiles the merged bundle is appended through mergeImports.
    */
   public void designImportFull(boolean includeOS, boolean includeForm, boolean mergeFiles, boolean isReport) {
      if (includeOS) {
         this.out.println(a.a("")
                 + JS.getPath(a.a("")) + a.a(""));
      }

      boolean hasGrid = this.sys.importAllJSScripts() || this.importGridCss(this.elements);
      if (hasGrid) {
         this.out.println(a.a("")
                 + JS.getPath(a.a("")) + a.a(""));
      }

      if (includeForm) {
         this.out.println(a.a("")
                 + JS.getPath(a.a("")) + a.a(""));
         if (this.form.getRuleJSManager() != null && this.form.getRuleJSManager().hasJsFile()) {
            this.out.println(a.a("")
                    + this.sys.getFlowMethodsManager().getRulesFunctionsName() + a.a(""));
            this.out.println(a.a("")
                    + this.form.getRuleJSManager().getJsName(this.htmli) + a.a(""));
         }

         if (this.sys.getJSManager().hasMakerFlowComponents()) {
            this.out.println(a.a("")
                    + this.sys.getJSManager().getJsMakerFlowComponentsName() + a.a(""));
         }
      }

      String lang;
      // The language file is written only when the resources give a non-empty path.
      if ((lang = this.resources.getI18NFilePath()).length() > 0) {
         this.out.println(a.a("")
                 + lang + a.a(""));
      }

      if (mergeFiles) {
         this.mergeImports();
      }

   }

   /**
    * Takes effect only before createElements first builds the element list, since later calls
    * reuse that list.
    */
   public void setAllowedComponets(List components) {
      this.allowedComponents = components;
   }

   /**
    * Does nothing unless the system's callOnClickOnFormEnter property is set. Combo boxes, lookups
    * and checkboxes that survive the invisible-field check have their events for one event name
    * collected; if any exist, a call naming the component code is queued in onLoad. A detail panel
    * with a creation form is searched recursively, so its own such fields are queued too; other
    * elements are ignored.
    */
   protected void addOnLoad(HTMLElement elem) throws Exception {
      if (this.sys.getAdvancedProperties().callOnClickOnFormEnter) {
         if (!(elem instanceof HTMLComboBox) && !(elem instanceof HTMLLookup) && !(elem instanceof HTMLCheckbox)) {
            if (elem instanceof HTMLDetailPanel && ((HTMLDetailPanel) elem).getCreationForm() != null) {
               List els = ((HTMLDetailPanel) elem).getCreationForm().getElements();

               for (int i = 0; i < els.size(); ++i) {
                  this.addOnLoad((HTMLElement) els.get(i));
               }
            }
         } else if (!elem.securityPermissionRemoveInvisibleFields()) {
            List events = new ArrayList();
            elem.processEvents(a.a(""), events);
            if (events != null && !events.isEmpty()) {
               String comID = elem.getComponent().getCodeStr();
               this.onLoad.add(a.a("") + comID + a.a("") + comID + a.a(""));
            }
         }
      }

   }

   /**
    * Wraps the rules bound to one form event in a client-side function body; prepareComponents
    * writes all six such wrappers together, and the other five follow this same pattern.
    */
   public void afterUpdateClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   /**
    * Deletes the current record, inside a transaction on the form's connection only when begin is
    * true; only then does this method commit or roll back. Elements are deleted first, the log
    * text is built from values still on the row, the data layer deletes it, the log is written,
    * and then the returned data object runs a rule. Any failure rolls back, is logged and
    * rethrown; on success the elements are rebuilt so they bind to the changed result set.
    */
   public void delete(boolean forLog, Int logID, WFRForm logForm, boolean begin) throws Exception {
      this.verifySecurity();
      WFRFormData fd = null;
      this.transactionStarted = false;
      if (begin) {
         this.getConnection().startTransaction();
         this.transactionStarted = true;
      }

      try {
         if (logForm == null) {
            logForm = this.form;
         }

         // A logable form forces logging even when the caller did not ask for it.
         if (this.form.getLogable()) {
            forLog = true;
         }

         this.createElements();

         // Runs backward over elements; since the element sort puts detail grids after their
         // masters, details are deleted before the grids they depend on.
         for (int i = this.elements.size() - 1; i >= 0; --i) {
            this.elements.get(i).delete(forLog, logID, logForm);
         }

         StringBuffer val = null;
         ResultSetProperties props = this.data.getResultSetProperties(this.rs);
         // Only a row being browsed or edited is deleted and logged; in insert mode or with no
         // data val stays null and nothing is logged.
         if (this.data.hasData(this.rs) && (props.getMode() == MODE_BROWSE || props.getMode() == MODE_EDIT)) {
            val = new StringBuffer();

            for (int i = 0; i < this.elements.size(); ++i) {
               HTMLElement elem = this.elements.get(i);
               if (elem.getField().length() > 0) {
                  if (val.length() > 0) {
                     val.append("\n");
                  }

                  // One line per field-bound element, pairing its caption with the value cut by
                  // limitLog.
                  val.append(elem.getCaption() + a.a("") + this.limitLog(elem.getShowValue()) + a.a(""));
               }
            }

            fd = this.data.doDelete(this.form, (WFRResultSet) this.rs, this.request, this.out, false, this.developmentMode);
         }

         if (val != null && (this.form.getLogable() || forLog)) {
            // doLog returns the log id, which is stored back into logID so the caller sees it.
            logID.setValue(this.sys.getAccess().doLog(this.data.connection(), logForm, this.data, new Date(), 'E', this.htmli.getUser(), val, logID.getValue()));
         }

         if (fd != null) {
            fd.executeRule("");
         }
      } catch (Exception e) {
         // A rollback failure is only logged, so the original exception still reaches the caller.
         try {
            if (this.transactionStarted) {
               this.getConnection().rollbackTransaction();
            }
         } catch (Exception rollbackError) {
            logger.error(rollbackError);
         }

         logger.error(this.htmli.getUser(), this.sys.getCode(), e);
         throw e;
      }

      if (this.transactionStarted) {
         this.getConnection().commitTransaction();
      }

      // Clearing elements makes createElements build them again instead of only rebinding the
      // result set.
      this.elements = null;
      this.createElements();
   }

   public WFRForm getWFRForm() {
      return this.form;
   }

   private boolean canNavigate() {
      return true;
   }

   public int getOffSetLeft() {
      return this.left;
   }

   /**
    * Builds the elements on first use so the lookup map exists; returns null for components that
    * were filtered out or belong to another form.
    */
   public HTMLElement getElementByCom(WFRComponent com) throws Exception {
      this.createElements();
      return this.elemsByCom.get(com);
   }

   /**
    * Returns true as soon as one element is a grid, searching detail panels' creation forms depth
    * first; a null list gives false.
    */
   public boolean importGridCss(List<HTMLElement> elements) {
      if (elements != null) {
         Iterator it = elements.iterator();

         while (it.hasNext()) {
            HTMLElement elem;
            if ((elem = (HTMLElement) it.next()) instanceof HTMLGrid) {
               return true;
            }

            if (elem instanceof HTMLDetailPanel) {
               HTMLForm f;
               if (this.importGridCss((f = HTMLDetailPanel.class.cast(elem).getCreationForm()).getElements())) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public HTMLAction getAction() {
      return this.action;
   }

   /**
    * Rereads the current row by primary key. When that fails and a row was shown, the
    * deleted-record information message is written to the page, and the whole result set is
    * replaced by a refreshed one through setResultSet so the elements and the stored form result
    * set follow.
    */
   public void refreshRow() throws Exception {
      if (!((CachedResultSet) this.rs).refreshRow(this.form.getPrimaryKeys(), this.data, this.form.getSQL(), this.request)) {
         if (this.data.hasData(this.rs)) {
            this.out.println(a.a("")
                    + Functions.stringToJs(this.resources.getString(ExceptionMessage.INFO_DELETED_RECORD_UPDATED_FORM)) + a.a(""));
         }

         this.setResultSet(this.data.refreshData(String.valueOf(this.form.getCode()), (WFRResultSet) this.rs));
      }

   }

   public void innerHTML(String type) throws Exception {
      this.innerHTML(type, 0);
   }

   private WFRAccessPermission getPerm(String id) throws Exception {
      return this.getFormPermission();
   }

   protected void designJsMakerController() throws Exception {
      this.out.println(a.a("") + this.sys.getCode() + a.a("") + this.form.getCode() + a.a(""));
   }

   /**
    * Builds the script command that opens the form in a window from its properties. Each flag has
    * a default and is replaced by the property's comparison result only when the property is
    * non-empty: scrollBar and addMax default to the opposite of web presentation, centralized and
    * closeFloat default to true, isBlockUI and isBlockBack to false. Width, height, position,
    * description, the component code and the escaped params follow; with isPartialLoad the
    * wrapping text at both ends is left out.
    */
   public static String getFormOpenCommand(WFRForm form, String params, int componentCode, boolean isPartialLoad) {
      boolean webPresentation = !form.getProperty(ComponentProperty.APRESENTACAO).equalsIgnoreCase("");
      boolean isBlockUI = false;
      if (form.getProperty(ComponentProperty.MODAL).length() > 0) {
         isBlockUI = form.getProperty(ComponentProperty.MODAL).equalsIgnoreCase("");
      }

      boolean scrollBar = !webPresentation;
      if (form.getProperty(ComponentProperty.BARRA_DE_ROLAGEM).length() > 0) {
         scrollBar = form.getProperty(ComponentProperty.BARRA_DE_ROLAGEM).equalsIgnoreCase("");
      }

      boolean centralized = true;
      if (form.getProperty(ComponentProperty.CENTRALIZADO).length() > 0) {
         centralized = form.getProperty(ComponentProperty.CENTRALIZADO).equalsIgnoreCase("");
      }

      boolean addMax = !webPresentation;
      if (form.getProperty(ComponentProperty.BOTAO_MAXIMIZAR).length() > 0) {
         addMax = form.getProperty(ComponentProperty.BOTAO_MAXIMIZAR).equalsIgnoreCase("");
      }

      boolean closeFloat = true;
      if (form.getProperty(ComponentProperty.POP_UP).length() > 0) {
         closeFloat = form.getProperty(ComponentProperty.POP_UP).equalsIgnoreCase("");
      }

      boolean isBlockBack = false;
      if (form.getProperty(ComponentProperty.PRE_LOAD).length() > 0) {
         isBlockBack = form.getProperty(ComponentProperty.PRE_LOAD).equalsIgnoreCase("");
      }

      int height = form.getWindowHeight();
      WFRSystem sys = form.getSystem();
      StringBuffer result = new StringBuffer();
      if (!isPartialLoad) {
         result.append(a.a(""));
      }

      result.append(a.a("") + sys.getCode() + a.a(""));
      result.append(a.a("") + form.getCodeStr() + a.a(""));
      result.append(a.a("") + form.getWidth() + a.a(""));
      result.append(a.a("") + height + a.a(""));
      result.append(a.a("") + centralized + a.a(""));
      result.append(a.a("") + form.getX() + a.a(""));
      result.append(a.a("") + form.getY() + a.a(""));
      result.append(a.a("") + closeFloat + a.a(""));
      result.append(a.a("") + !webPresentation + a.a(""));
      result.append(a.a(""));
      result.append(a.a("") + !webPresentation + a.a(""));
      result.append(a.a("") + scrollBar + a.a(""));
      result.append(a.a("") + addMax + a.a(""));
      result.append(a.a("") + !webPresentation + a.a(""));
      result.append(a.a("") + componentCode + a.a(""));
      result.append(a.a("") + isBlockUI + a.a(""));
      result.append(a.a("") + isBlockBack + a.a(""));
      result.append(a.a("") + form.getDescription() + a.a(""));
      // Params are escaped for a script string and added only when non-empty; null and empty
      // behave alike.
      if (params != null && params.length() > 0) {
         result.append(a.a("") + Functions.stringToJs(params) + a.a(""));
      }

      // The last value joins system code and form code with nothing between them, so system 3 and
      // form 12 give 312.
      result.append(a.a("") + sys.getCode() + form.getCode() + a.a(""));
      if (!isPartialLoad) {
         result.append(a.a(""));
      }

      return result.toString();
   }

   /**
    * Collects the element class name of every component into imports, once each, by a depth-first
    * walk. Editable, enabled, non-read-only grids and detail panels that reference a form are
    * followed into that form's components so their classes are loaded too; a form code that
    * resolves to no form is skipped.
    */
   private void setComponentDependences(Collection<WFRComponent> components, List<String> imports) throws Exception {
      if (components != null) {
         Iterator it = components.iterator();

         while (it.hasNext()) {
            WFRComponent com;
            if (((com = (WFRComponent) it.next()).getType() == HTMLElement.GRID && com.getPropertyAsBool(ComponentProperty.EDITAVEL) && com.isEnabled() && !com.isReadOnly() || com.getType() == HTMLElement.DETAILPANEL) && com.hasFormReference()) {
               WFRForm creationForm;
               if ((creationForm = this.sys.getForm(com.getProperty(ComponentProperty.CODIGO_FORM), this.data.connection())) != null) {
                  this.setComponentDependences(creationForm.getComponents().values(), imports);
               }
            }

            String impt;
            if (!imports.contains(impt = HTMLElementFactory.getComponentClassName(com))) {
               imports.add(impt);
            }
         }
      }

   }

   public long getLoadTime() {
      return this.loadTime;
   }

   /**
    * Posts with generateINT set, no forced log, log id -1, this form as log form, inside a
    * transaction and with refreshAll.
    */
   public int postUpdates() throws Exception {
      return this.postUpdates(true, false, -1, null, true, true);
   }

   /**
    * Wraps the string filter in a Criteria. The field setup here is repeated in each constructor
    * because create does not do it.
    */
   public HTMLForm(HTMLInterface hTMLInterface, WFRSystem sys, String id, WFRData data, PrintWriter out, String filter, boolean showMenu, boolean editMode, boolean webService, HttpServletRequest request) throws Exception {
      this.access = AccessType.NORMAL;
      this.browseMode = true;
      this.filter = Criteria.BLANK_CRITERIA;
      this.url = "";
      this.children = new ArrayList();
      this.onLoad = new ArrayList();
      this.tini = System.currentTimeMillis();
      this.image = "";
      this.create(hTMLInterface, sys, id, data, out, new Criteria(filter), showMenu, editMode, webService, request);
   }

   /**
    * Calls doMergeImports only while the matching static flag is unset or in DEBUG, so after the
    * first merge the lock is skipped entirely; doMergeImports repeats the check under the lock.
    * Outside DEBUG the merged bundle's path is added to links, while in DEBUG doMergeImports has
    * already added each file.
    */
   public void mergeImports(String[] imports, List<String> links, boolean isReport) {
      if (!(isReport ? mergedReport : merged) || this.DEBUG) {
         this.doMergeImports(imports, links, isReport);
      }

      if (!this.DEBUG) {
         if (isReport) {
            links.add(JS.getPath(a.a("")));
         } else {
            links.add(JS.getPath(a.a("")));
         }
      }

   }

   public static String getFormOpenCommand(WFRForm form, String params, int componentCode) {
      return getFormOpenCommand(form, params, componentCode, false);
   }

   /**
    * Root-manager-only and manager-only components are hidden from users without that role before
    * the type filter is checked.
    */
   private boolean isAllowedComponent(WFRComponent com) {
      if (com.onlyRootManager() && !this.htmli.isRootManager()) {
         return false;
      } else if (com.onlyManager() && !this.htmli.isManager()) {
         return false;
      } else {
         return this.allowedComponents == null || this.allowedComponents.contains(com.getType());
      }
   }

   /**
    * A form made for a component (comID set) is rebuilt through the component create path, which
    * searches again when the stored filter differs, and setResultSet then stores and rebinds the
    * set; otherwise only the current row is reread.
    */
   public void refreshPK() throws Exception {
      if (this.comID != null) {
         this.create(this.htmli, this.sys, this.id, this.comID, this.data, this.out, this.filter, false, this.request);
         this.setResultSet(this.rs);
      } else {
         this.refreshRow();
      }

   }

   public void setAllowedField(List allowedFields) {
      this.allowedFields = allowedFields;
   }

   /**
    * Stores the offset for elements built later and pushes it to any already built; setOffSetLeft
    * does the same for the left offset.
    */
   public void setOffSetTop(int top) {
      this.top = top;
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).setOffSetTop(top);
         }
      }

   }

   public List<HTMLElement> getElements() {
      // Null until createElements has run; methods here that read it build the elements first.
      return this.elements;
   }

   public void designReportImports() {
      this.designImports(true, true, true, true);
   }

   /**
    * Shortens a value for the log: over 200 characters keeps the first 200 plus a suffix, then
    * line breaks and one more literal are removed; null becomes an empty string. A 250-character
    * value keeps 200 characters before the suffix.
    */
   private String limitLog(String value) {
      if (value != null) {
         if (value.length() > 200) {
            return (value.substring(0, 200) + a.a("")).replaceAll("\n", "").replaceAll(a.a(""), "");
         } else {
            return value.replaceAll("\n", "").replaceAll(a.a(""), "");
         }
      } else {
         return "";
      }
   }

   /**
    * Writes the navigation toolbar settings as a row of 1 or -1 flags, each taken from the form's
    * button option. Include, alter and delete also need the user's form permission, but PERMISSION
    * access turns them on regardless. The log button needs a manager and a log table; the print
    * button needs a report code above 0.
    */
   protected void designJsNavigation() throws Exception {
      this.out.println(a.a("") + this.sys.getCode() + a.a("") + this.form.getCode() + a.a(""));
      this.out.println(a.a("") + (this.access == AccessType.DEVELOPMENT) + a.a(""));
      this.out.println(a.a("") + this.sys.isEditable() + a.a(""));
      this.out.println(a.a("") + this.form.getProperty(ComponentProperty.MODAL).equalsIgnoreCase("") + a.a(""));
      if (this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
         this.out.println(a.a(""));
      }

      this.out.println(a.a(""));
      this.out.print(a.a(""));
      this.out.print(this.getFormPermission().getInclude() && this.form.getIMGInclude() || this.htmli.getAccess() == AccessType.PERMISSION ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(!this.getFormPermission().getReadOnly() && this.form.getIMGAlter() || this.htmli.getAccess() == AccessType.PERMISSION ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGFirst() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGPrevious() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGNext() ? 1 : -1);
      this.out.print(a.a(""));
      // The last-record button also depends on the enter-as-search property and an advanced system
      // property.
      this.out.print(this.form.getIMGLast() && (!this.form.getProperty(ComponentProperty.ENTRAR_COMO_PESQUISA).equalsIgnoreCase("") || Functions.stringToBoolean(this.sys.getAdvancedProperty(a.a("")))) ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.getFormPermission().getDelete() && this.form.getIMGDelete() || this.htmli.getAccess() == AccessType.PERMISSION ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGUpdate() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(!this.htmli.isManager() || !this.sys.getAccess().hasLogTable() || !this.form.getIMGLog() ? -1 : 1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGDefaultValues() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(!this.form.getIMGPrint() || this.form.getReportCode() <= 0 ? -1 : 1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGHelp() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGExit() ? 1 : -1);
      this.out.println(a.a(""));
      WFRReport report;
      // Report id and name are written only when the report code resolves to a report.
      if (this.form.getReportCode() > 0 && (report = this.sys.getReport(String.valueOf(this.form.getReportCode()), this.data.connection())) != null) {
         this.out.println(a.a("") + report.getID() + a.a(""));
         this.out.println(a.a("") + report.getName() + a.a(""));
      }

      this.out.print(a.a(""));
      this.out.print(this.form.getIMGSave() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGCancel() ? 1 : -1);
      this.out.println(a.a(""));
      // Save and cancel flags are written twice, the second time followed by the save-more flag.
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGSave() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGCancel() ? 1 : -1);
      this.out.print(a.a(""));
      this.out.print(this.form.getIMGSaveMore() ? 1 : -1);
      this.out.println(a.a(""));
   }

   /**
    * Under PERMISSION access everything is shown; otherwise the form permission must be visible,
    * enabled and not read-only.
    */
   public boolean getShowPerm(String id) throws Exception {
      if (this.htmli.getAccess() != AccessType.PERMISSION) {
         WFRAccessPermission wap;
         return (wap = this.getPerm(id)).getVisible() && !wap.getReadOnly() && wap.getEnabled();
      } else {
         return true;
      }
   }

   public void beforeUpdateClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   public void end() throws Exception {
      this.createElements();
      if (this.refreshData) {
         this.cancelUpdates(true);
         if (this.include) {
            this.include();
         }
      }

      for (int i = 0; i < this.elements.size(); ++i) {
         if (this.own(this.elements.get(i))) {
            this.elements.get(i).end();
         }
      }

      if (this.update) {
         this.rs.updateRow();
      }

   }

   /**
    * Writes the tab container and its tabs, designing each tab's components along the way. The
    * area width is the larger of the components' minimum width and form width minus tabLeft minus
    * 5; the height is the larger of the minimum height and window height minus tabTop minus 3. A
    * form 800 wide with tabLeft 0 and minimum 600 gives w 795; a 600-high window with tabTop 62
    * and minimum 400 gives h 535.
    */
   protected void designJsTabs() throws Exception {
      this.createElements();
      boolean haveTabs;
      // tabTop grows by 20 when the tabs property matches and is then reset to 0 for one
      // navigation setting, so the reset wins when both apply.
      if (haveTabs = this.form.getProperty(ComponentProperty.ABAS).equalsIgnoreCase(a.a(""))) {
         this.tabTop += 20;
      }

      if (this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
         this.tabTop = 0;
      }

      this.out.println(a.a("") + (this.form.getWidth() - 174) + a.a(""));
      if (this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
         this.out.println(a.a(""));
      }

      this.out.println(a.a(""));
      this.out.print(a.a("") + this.form.getSystem().getCode() + a.a("") + this.form.getCode() + a.a(""));
      int w = this.form.getComponentsMinAreaWidth();
      if (this.form.getWidth() - this.tabLeft - 5 > w) {
         w = this.form.getWidth() - this.tabLeft - 5;
      }

      int h = this.form.getComponentsMinAreaHeight();
      int h2 = this.form.getWindowHeight() - this.tabTop - 3;
      if (h2 > h) {
         h = h2;
      }

      this.out.println(this.tabLeft + a.a("") + this.tabTop + a.a("") + w + a.a("") + h + a.a("") + haveTabs + a.a(""));
      if (haveTabs) {
         this.out.print(a.a(""));
      }

      if (this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      }

      if (this.form.getProperty(ComponentProperty.EDITAR_AO_DUPLO_CLICAR).equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      }

      // image is filled in by design before this runs; when it is empty the form color, if any, is
      // written instead.
      if (this.image.length() > 0) {
         this.out.println(a.a(""));
      } else if (this.form.getColor() != null) {
         this.out.println(a.a("") + this.form.getColor() + a.a(""));
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      boolean canNavigate = this.canNavigate();
      List v = this.form.getSortedtabs();
      Iterator it = v.iterator();

      while (it.hasNext()) {
         WFRTab tab = (WFRTab) it.next();
         List tabActions = this.action.getAction(a.a(""));
         if (tab.isSearchTab()) {
            // The search tab is written only when no tabs are shown, the search-tab property does
            // not match, the form has SQL and it has no actions for one event.
            if (canNavigate && !haveTabs && !this.form.getProperty(ComponentProperty.ABA_LOCALIZAR).equalsIgnoreCase(a.a("")) && this.form.getSQL().trim().length() > 0 && this.form.getActions(a.a("")) == null) {
               this.out.print(a.a("") + this.sys.getCode() + a.a("") + this.form.getCode() + a.a("") + this.form.getWidth() + a.a(""));
               this.out.println(this.form.getHeight() + a.a(""));
               String width = a.a("");
               if (tabActions != null && tabActions.size() > 0) {
                  this.out.println(a.a("")
                          + Functions.stringToJs(this.resources.getString(ExceptionMessage.LABEL_FIND)) + a.a("") + (String) tabActions.get(0) + a.a("") + width + a.a(""));
               } else {
                  this.out.println(a.a("")
                          + Functions.stringToJs(this.resources.getString(ExceptionMessage.LABEL_FIND)) + a.a("") + width + a.a(""));
               }

               this.out.println(a.a(""));
               // A form that enters as search with an empty filter gets one extra line.
               if (this.form.getProperty(ComponentProperty.ENTRAR_COMO_PESQUISA).equalsIgnoreCase("") && this.filter.size() == 0) {
                  this.out.println(a.a(""));
               }
            }
         } else {
            // Other tabs use their translated name and the first action, if any, for the tab
            // event.
            String label = Functions.translate(tab.getName(), this.form, this.sys.getApplicationResources());
            if (tabActions != null && tabActions.size() > 0) {
               this.out.println(a.a("") + Functions.stringToJs(label) + a.a("") + (String) tabActions.get(0) + a.a(""));
            } else {
               this.out.println(a.a("") + Functions.stringToJs(label) + a.a(""));
            }

            // Uses the same key as createElements, where each tab's element list was already
            // sorted.
            List elements = (List) this.tabs.get(a.a("") + tab.hashCode());
            Iterator e = elements.iterator();

            while (e.hasNext()) {
               HTMLElement elem;
               (elem = (HTMLElement) e.next()).designJsComponent();
               // Each component is queued for onLoad after it is written, and designOnload emits
               // the queue later.
               this.addOnLoad(elem);
            }
         }
      }

      this.out.println(a.a(""));
   }

   /**
    * Joins the current row's primary-key values with a separator, in the form's key order. The
    * result is empty when there is no data or a row is being inserted; a null value or a failed
    * read gives an empty piece, so keys 5 and null give 5, the separator, and nothing.
    */
   private String primaryKeys() throws Exception {
      List v = this.form.getPrimaryKeys();
      String value = "";
      if (this.data.hasData(this.rs) && !this.data.isInInsert(this.rs)) {
         for (int i = 0; i < v.size(); ++i) {
            if (value.length() > 0) {
               value = value + a.a("");
            }

            String v2;
            try {
               if (this.rs.getString(((WFRMetaData) v.get(i)).getField()) != null) {
                  v2 = this.rs.getString(((WFRMetaData) v.get(i)).getField());
               } else {
                  v2 = "";
               }
            } catch (Exception e) {
               v2 = "";
            }

            value = value + v2;
         }
      }

      return value;
   }

   /**
    * Builds the elements once: each tab's components that pass both filters and belong to this
    * form become elements, registered by name and component and given offsets, parent form,
    * request and response. Later calls only rebind each element to the current result set, which
    * is why the navigation methods call it after moving the cursor. A full rebuild needs elements
    * set to null first, as delete does.
    */
   public void createElements() throws Exception {
      if (this.elements == null) {
         this.edtelements = new ArrayList();
         this.tabs = new HashMap();
         this.elements = new ArrayList();
         List tabs = this.form.getSortedtabs();
         this.elemsByCom = new HashMap();
         this.elemsByName = new HashMap();

         for (int j = 0; j < tabs.size(); ++j) {
            WFRTab tab = (WFRTab) tabs.get(j);
            List components = tab.getComponents();
            ArrayList tabElements = new ArrayList();
            this.tabs.put(a.a("") + tab.hashCode(), tabElements);
            Iterator it = components.iterator();

            while (it.hasNext()) {
               WFRComponent com = (WFRComponent) it.next();
               if (this.isAllowedComponent(com) && this.isAllowedField(com)) {
                  // Components owned by another form are skipped.
                  boolean canAdd = com.getForm() == this.form;
                  HTMLElement elem;
                  // The factory may return null for a component; such components are left out of
                  // every list.
                  if (canAdd && (elem = HTMLElementFactory.getInstance(this.htmli, this.data, com, this.sys, this.rs, this.out)) != null) {
                     this.elemsByName.put(com.getName(), elem);
                     this.elemsByCom.put(com, elem);
                     elem.setOffSetTop(this.top);
                     elem.setOffSetLeft(this.left);
                     elem.setParentForm(this);
                     elem.setHttpServletRequest(this.request);
                     elem.setHttpServletResponse(this.response);
                     this.elements.add(elem);
                     tabElements.add(elem);
                     // Only input-type elements that are not read-only join the editable list.
                     if (this.permit(elem) && !elem.isReadOnly()) {
                        this.edtelements.add(elem);
                     }
                  }
               }
            }

            // Each tab's list is sorted in the elements' natural order, the order designJsTabs
            // later writes them in.
            Collections.sort(tabElements);
         }

         Collections.sort(this.edtelements);
         // Detail grids are placed after the grid they depend on: an element sorts at the last of itself and
         // its master grids, and after those masters where they sort at the same place
         Collections.sort(this.elements, new Comparator<HTMLElement>() {
            @Override
            public int compare(HTMLElement e1, HTMLElement e2) {
               // With detail grid D, master grid M and D's own order before M: withMasters(D) is
               // [D, M] and withMasters(M) is [M]; both maxima are M, so the longer chain sorts
               // later and D follows M. Elements with equal maxima and equal chain length fall
               // back to natural order.
               List<HTMLElement> masters1 = this.withMasters(e1);
               List<HTMLElement> masters2 = this.withMasters(e2);
               int order = Collections.max(masters1).compareTo(Collections.max(masters2));
               if (order == 0) {
                  order = masters1.size() - masters2.size();
               }

               return order != 0 ? order : e1.compareTo(e2);
            }

            private List<HTMLElement> withMasters(HTMLElement elem) {
               List<HTMLElement> masters = new ArrayList();
               // The chain stops at a non-grid, at a missing master, or once it holds more entries
               // than there are elements, so a master chain that loops cannot run forever.
               for (HTMLElement m = elem; m != null && masters.size() <= elements.size();
                    m = m instanceof HTMLGrid ? elemsByCom.get(HTMLGrid.class.cast(m).getMasterGridComponent()) : null) {
                  masters.add(m);
               }

               return masters;
            }
         });
      } else {
         Iterator it = this.elements.iterator();

         while (it.hasNext()) {
            HTMLElement elem;
            (elem = (HTMLElement) it.next()).setResultSet(this.rs);
         }
      }

   }

   /**
    * Throws before any state changes when access is denied; then marks the result set properties,
    * when they exist, as edit mode and tells each element.
    */
   public void edit() throws Exception {
      this.verifySecurity();
      this.editMode = true;
      this.browseMode = false;
      ResultSetProperties props;
      if ((props = this.data.getResultSetProperties(this.rs)) != null) {
         props.setMode(MODE_EDIT);
      }

      this.createElements();
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).edit();
         }
      }

   }

   /**
    * Merges the fixed script list as the report bundle with no links list, so in DEBUG each file
    * is written directly to out.
    */
   public synchronized void doMergeImports() {
      String[] imports = new String[]{a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a("")};
      this.doMergeImports(imports, null, true);
   }

   /**
    * Loads the form and chooses the result set for the edit-mode constructors. A form with actions
    * for one event gets its data from onGetDataResultSet, where webService forces a reload;
    * otherwise the set stored for the form is reused when its stored filter equals this filter,
    * and a new set is fetched for a different filter or a web service call. Without editMode rs
    * stays null and no search or action object is made.
    */
   public void create(HTMLInterface hTMLInterface, WFRSystem sys, String id, WFRData data, PrintWriter out, Criteria filter, boolean showMenu, boolean editMode, boolean webService, HttpServletRequest request) throws Exception {
      this.DEBUG = WFRConfig.config().getBoolean(a.a(""), a.a(""));
      this.htmli = hTMLInterface;
      this.id = id;
      this.sys = sys;
      this.data = data;
      this.out = out;
      this.showMenu = showMenu;
      this.developmentMode = this.getHTMLInterface().getAccess() == AccessType.DEVELOPMENT;
      this.resources = Resources.getInstance(request);
      this.request = request;
      this.top = 0;
      this.left = 0;
      this.filterMode = true;
      if (filter == null) {
         filter = Criteria.BLANK_CRITERIA;
      }

      this.filter = filter;
      this.form = sys.getForm(id, data.connection());
      this.verifySecurity();
      this.defineInvisibleFields(request);
      this.rs = null;
      if (editMode) {
         if (this.form.getActions(a.a("")) != null) {
            this.rs = this.onGetDataResultSet(webService);
         } else {
            if (!webService) {
               if (data.getFormFilter(this.form.getCodeStr()).equals(filter)) {
                  this.rs = data.getFormResultSet(this.form.getCodeStr(), request);
               } else {
                  this.rs = data.getFormResultSet(this.form, filter, request);
               }
            } else {
               this.rs = data.getFormResultSet(this.form, filter, request);
            }
         }

         // A cursor left after the last row is moved back onto it; any failure here, such as an
         // empty or null set, is ignored.
         try {
            if (this.rs.isAfterLast()) {
               this.rs.previous();
            }
         } catch (Exception e) {
         }

         this.search = new HTMLFormSearch(this, this.rs, sys, id, data, out, request);
         this.action = new HTMLAction(data, sys, this.form, this.rs, null);
      }

      // Insert and edit state come from the result set; the was- copies keep them for innerHTML
      // after later calls change the live flags.
      this.includeMode = data.isInInsert(this.rs);
      this.editMode = data.isInEdit(this.rs);
      this.wasIncludeMode = this.includeMode;
      this.wasEditMode = this.editMode;
      // browseMode ends false while inserting or when the form allows neither alter nor include.
      if (this.includeMode || !this.editable()) {
         this.browseMode = false;
      }

      this.loadTime = System.currentTimeMillis() - this.tini;
   }

   public void setHttpServletResponse(HttpServletResponse res) {
      this.response = res;
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).setHttpServletResponse(res);
         }
      }

   }

   /**
    * Moves the shared cursor first, then rebinds and advances each element; the cursor's result is
    * returned, so false means it moved past the last row.
    */
   public boolean next() throws Exception {
      boolean value = this.rs.next();
      this.createElements();
      Iterator it = this.elements.iterator();

      while (it.hasNext()) {
         ((HTMLElement) it.next()).next();
      }

      return value;
   }

   /**
    * Writes each element's script and, for elements not removed by the invisible-field check, a
    * tab-prefixed line with the component code plus its onLoad entry.
    */
   public void designJsComponents(String tab) throws Exception {
      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         HTMLElement elem;
         (elem = this.elements.get(i)).designJsComponent();
         if (!elem.securityPermissionRemoveInvisibleFields()) {
            this.out.println(tab + a.a("") + elem.getComponent().getCode() + a.a(""));
            this.addOnLoad(elem);
         }
      }

   }

   /**
    * Same as the one-argument version, but passes onTabNavegation to each element's script writer.
    */
   public void designJsComponents(String tab, boolean onTabNavegation) throws Exception {
      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         HTMLElement elem;
         (elem = this.elements.get(i)).designJsComponent(onTabNavegation);
         if (!elem.securityPermissionRemoveInvisibleFields()) {
            this.out.println(tab + a.a("") + elem.getComponent().getCode() + a.a(""));
            this.addOnLoad(elem);
         }
      }

   }

   /**
    * Builds the import list, merges the default bundle into it, writes a tag per entry, then
    * writes one tag per component dependency. Output happens only inside the mergeFiles branch;
    * designImports and designReportImports both pass true. Reports skip the grid, form and rule
    * scripts and add one fixed dependency instead.
    */
   public void designImportLight(boolean includeOS, boolean includeForm, boolean mergeFiles, boolean isReport) {
      List imports = new ArrayList();
      if (includeOS) {
         imports.add(JS.getPath(a.a("")));
      }

      if (!isReport) {
         boolean hasGrid;
         if (hasGrid = this.importGridCss(this.elements)) {
            imports.add(JS.getPath(a.a("")));
         }
      }

      String lang;
      if ((lang = this.resources.getI18NFilePath()).length() > 0) {
         imports.add(lang);
      }

      if (!isReport) {
         imports.add(JS.getPath(a.a("")));
         imports.add(this.sys.getJSManager().getJsMakerFlowComponentsName());
         imports.add(this.sys.getFlowMethodsManager().getRulesFunctionsName());
         if (this.form.getRuleJSManager() != null) {
            imports.add(this.form.getRuleJSManager().getJsName(this.htmli));
         }
      }

      // A failure to build the elements is logged and the imports are still written.
      if (mergeFiles) {
         try {
            this.createElements();
         } catch (Exception e) {
            logger.error(this.htmli.getUser(), this.sys.getCode(), e);
         }

         if (!isReport) {
            this.mergeImports(DEFAULT_FORM_JS_IMPORT, imports, false);
         } else {
            this.mergeImports(DEFAULT_REPORT_JS_IMPORT, imports, true);
         }

         Iterator it = imports.iterator();

         while (it.hasNext()) {
            String imp = (String) it.next();
            this.out.println(a.a("")
                    + imp + a.a(""));
         }

         // Dependency names collected from every component, then expanded by WFRLoader into the
         // full list to load.
         List needs = new ArrayList();
         if (isReport) {
            needs.add(a.a(""));
         }

         try {
            this.setComponentDependences(this.getWFRForm().getComponents().values(), needs);
         } catch (Exception e) {
            logger.error(this.htmli.getUser(), this.sys.getCode(), e);
         }

         needs = WFRLoader.getComponentDependences(needs);
         it = needs.iterator();

         while (it.hasNext()) {
            String need = (String) it.next();
            this.out.println(a.a("")
                    + JS.getPath(a.a("") + need + a.a("")) + a.a(""));
         }
      }

   }

   /**
    * Also stores the set in the data object under the form code, so a later request for this form
    * finds the same set, and rebinds any built elements.
    */
   public void setResultSet(ResultSet res) throws Exception {
      this.rs = res;
      this.data.setFormResultSet(String.valueOf(this.form.getCode()), res);
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).setResultSet(res);
         }
      }

   }

   /**
    * Returns -1 when no result set exists.
    */
   public int getRow() throws Exception {
      int result = -1;
      if (this.rs != null) {
         result = this.rs.getRow();
      }

      return result;
   }

   public HTMLFormSearch getSearch() {
      return this.search;
   }

   /**
    * Writes the client script block: the six before and after hooks in fixed order, the JS actions
    * for one event, then the current primary keys, row, skin folder and the data, filter, edit and
    * insert states. The rule call is added only when JS actions exist for another event.
    */
   public void prepareComponents() throws Exception {
      this.createElements();
      this.out.println("");
      this.out.println(a.a(""));
      this.beforeUpdateClientMethod();
      this.beforeInsertClientMethod();
      this.beforeDeleteClientMethod();
      this.afterUpdateClientMethod();
      this.afterInsertClientMethod();
      this.afterDeleteClientMethod();
      this.out.println(a.a(""));
      Iterator it = this.action.getAction(a.a(""), WFRAvailableRuleType.JS).iterator();

      while (it.hasNext()) {
         String command;
         this.out.println("  " + (command = (String) it.next()) + a.a(""));
      }

      this.out.println(a.a(""));
      this.out.println(a.a("") + Functions.stringToJs(this.primaryKeys()) + a.a(""));
      this.out.println(a.a("") + this.getRow() + a.a(""));
      this.out.println(a.a("") + this.htmli.getSkin().getDir() + a.a(""));
      this.out.println(a.a("") + this.data.hasData(this.rs) + a.a(""));
      this.out.println(a.a("") + this.filterMode + a.a(""));
      this.out.println(a.a("") + this.data.isInEdit(this.rs) + a.a(""));
      this.out.println(a.a("") + this.data.isInInsert(this.rs) + a.a(""));
      List jsActions;
      if ((jsActions = this.action.getAction(a.a(""), WFRAvailableRuleType.JS)).size() > 0) {
         this.designExecuteRule(a.a(""), a.a(""), a.a(""));
      }

      this.out.println(a.a(""));
      this.out.println("");
   }

   /**
    * The cast assumes each result set given to this form is a CachedResultSet.
    */
   public CachedResultSet getResultSet() {
      return (CachedResultSet) this.rs;
   }

   /**
    * Leaves edit or insert and puts the row back by the refresh mode set earlier: 1 rereads the
    * row, 2 needs a full refresh for an uncached set, REFRESH_CANCEL (set by startModify) rolls
    * back images and pending updates, and 3 only returns to the current row. A row posted to an
    * uncached set is first added to it, success picking mode 1 and failure mode 2. After the
    * elements are cancelled, a needed refresh uses refreshAll when refresh is true, else
    * refreshPK.
    */
   public void cancelUpdates(boolean hasKeys, boolean refresh) throws Exception {
      ResultSetProperties props = this.data.getResultSetProperties(this.rs);
      if (!((CachedResultSet) this.rs).isCached() && this.inserted) {
         if (((CachedResultSet) this.rs).insertRow(this.form.getPrimaryKeys(), this.data, this.form.getSQL())) {
            props.setRefreshMode(1);
         } else {
            props.setRefreshMode(2);
         }
      }

      boolean refresh2 = false;
      if (props.getRefreshMode() == 2) {
         if (!((CachedResultSet) this.rs).isCached()) {
            refresh2 = true;
         } else {
            this.rs.moveToCurrentRow();
         }
      } else if (props.getRefreshMode() == 1) {
         this.rs.moveToCurrentRow();
         if (!((CachedResultSet) this.rs).refreshRow(this.form.getPrimaryKeys(), this.data, this.form.getSQL(), this.request)) {
            refresh2 = true;
         }
      } else if (props.getRefreshMode() == REFRESH_CANCEL) {
         this.data.rollBackImages(this.form, this.rs);
         this.rs.moveToCurrentRow();
         this.rs.cancelRowUpdates();
         // With hasKeys the row is reread by primary key after the rollback so it shows the stored
         // values.
         if (hasKeys) {
            ((CachedResultSet) this.rs).refreshRow(this.form.getPrimaryKeys(), this.data, this.form.getSQL(), this.request);
         }
      } else if (props.getRefreshMode() == 3) {
         this.rs.moveToCurrentRow();
      }

      props.setMode(MODE_BROWSE);
      this.editMode = false;
      this.includeMode = false;
      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         this.elements.get(i).cancel();
      }

      // For example, a row inserted into an uncached set that insertRow fails to add gives mode 2,
      // so refresh2 is set and the whole set is reloaded.
      if (refresh2) {
         if (refresh) {
            this.refreshAll();
         } else {
            this.refreshPK();
         }
      }

      this.browseMode = true;
   }

   /**
    * Permission of the current user for this form, looked up again on each call.
    */
   private WFRAccessPermission getFormPermission() throws Exception {
      return this.sys.getAccess().getFormPermission(this.htmli.getAcessUser(), this.form.getCodeStr());
   }

   /**
    * Needs createElements to have run; unknown names give null.
    */
   public HTMLElement getElementByName(String name) {
      return this.elemsByName.get(name);
   }

   // Uses the cached result set unless a reload is requested; otherwise it comes from the form's data rule
   private ResultSet onGetDataResultSet(boolean reload) throws Exception {
      ResultSet v = null;
      ResultSetProperties props = this.data.getFormResultSetProperties(this.form.getCodeStr());
      if (!reload && props != null) {
         v = props.getResultSet();
      } else {
         WFRFormData fd;
         (fd = new WFRFormData(null, this.request, this.form, this.data, new PrintWriter(new StringWriter()))).setDevelopmentMode(this.developmentMode);
         Variant v2;
         // Only a non-null rule value of RESULTSET type is used: it is opened in a new
         // CachedResultSet, moved to its first row and stored for the form; otherwise null is
         // returned. The rule's own output goes to a throwaway StringWriter.
         if ((v2 = fd.executeRule(a.a(""))) != null && !v2.isNull() && v2.getType() == WFRRuleType.RESULTSET) {
            CachedResultSet res = new CachedResultSet("", this.data.connection());
            res.open(v2.getResultSet());
            v = res;
            v.next();
            this.data.setFormResultSet(this.form.getCodeStr(), v);
         }
      }

      return v;
   }

   /**
    * Null until createElements has run.
    */
   public List<HTMLElement> getEditableElements() {
      return this.edtelements;
   }

   /**
    * Expects search to exist; it is made in each construction path except create without editMode.
    */
   public void setHttpServletRequest(HttpServletRequest req) {
      this.request = req;
      this.search.setRequest(req);
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).setHttpServletRequest(req);
         }
      }

   }

   public void addChild(HTMLForm hfom) {
      this.children.add(hfom);
   }

   /**
    * Passes the current filter as text for the open command's params.
    */
   public String getFormOpenCommand() {
      return getFormOpenCommand(this.form, this.filter.toString());
   }

   /**
    * Chooses the direct writer when the system imports all scripts, else the list-based one.
    */
   public void designImports(boolean includeOS, boolean includeForm, boolean mergeFiles, boolean isReport) {
      if (this.sys.importAllJSScripts()) {
         this.designImportFull(includeOS, includeForm, mergeFiles, isReport);
      } else {
         this.designImportLight(includeOS, includeForm, mergeFiles, isReport);
      }

   }

   /**
    * Uses the report flag and bundle; outside DEBUG one tag for the merged bundle is written.
    */
   public void mergeImports() {
      if (!mergedReport || this.DEBUG) {
         this.doMergeImports();
      }

      if (!this.DEBUG) {
         this.out.println(a.a("")
                 + JS.getPath(a.a("")) + a.a(""));
      }

   }

   public void setFormFilter(Criteria filter) {
      this.filter = filter;
   }

   /**
    * Writes the refresh script for the form after an action. Each element is first rebound to the
    * current request, response and result set and then writes its own content; errors are gathered
    * only after all have rendered. startType selects extra trailing lines, with the edit and
    * insert markers taken from the state at construction, and the output ends with a rule run,
    * navigation state, row, keys, error messages and the total time.
    */
   public void innerHTML(String startType, int numPet) throws Exception {
      long ini = System.currentTimeMillis();
      this.createElements();
      List elements = this.getElements();
      List errors = new ArrayList();
      this.out.println(a.a("") + this.data.hasData(this.rs) + a.a(""));
      Iterator elemIt = elements.iterator();

      while (elemIt.hasNext()) {
         HTMLElement elem = (HTMLElement) elemIt.next();
         long ini2 = System.currentTimeMillis();
         elem.setHttpServletRequest(this.request);
         elem.setHttpServletResponse(this.response);
         elem.setResultSet(this.rs);
         WFRPrintWriter out = new WFRPrintWriter(this.out);
         elem.innerHTML(out, startType);
         // In development access each element's render time in milliseconds is written after it.
         if (this.developmentMode) {
            this.out.println(a.a("") + elem.getComponent().getCode() + a.a("") + (System.currentTimeMillis() - ini2));
         }
      }

      Iterator it = elements.iterator();

      while (it.hasNext()) {
         HTMLElement element = (HTMLElement) it.next();
         errors.addAll(element.getErrors());
      }

      this.out.println(a.a(""));
      if (startType.equalsIgnoreCase(a.a("")) || startType.equalsIgnoreCase(a.a(""))) {
         if (this.wasEditMode) {
            this.out.println(a.a(""));
         }

         if (this.wasIncludeMode) {
            this.out.println(a.a(""));
         }
      }

      if (startType.equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      }

      if (startType.equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
      } else if (startType.equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      } else if (startType.equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      } else if (startType.equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
      } else if (startType.equalsIgnoreCase(a.a("")) && this.includeMode) {
         this.out.println(a.a(""));
      }

      this.out.println(a.a("") + this.data.isInEdit(this.rs) + a.a(""));
      this.out.println(a.a("") + this.data.isInInsert(this.rs) + a.a(""));
      this.out.println(a.a(""));
      this.executeRule(a.a(""));
      this.printNavigation();
      this.out.println(a.a("") + this.getRow() + a.a(""));
      this.out.println(a.a("") + Functions.stringToJs(this.primaryKeys()) + a.a(""));
      Iterator errorIt = errors.iterator();

      while (errorIt.hasNext()) {
         Object val;
         if ((val = errorIt.next()) instanceof HTMLError) {
            this.out.println("  " + Functions.getInteractionErrorMessage((HTMLError) val, this.resources));
         } else {
            this.out.println("  " + Functions.getInteractionErrorMessage(val.toString()));
         }
      }

      this.out.println(a.a(""));
      this.out.println(a.a("") + (System.currentTimeMillis() - ini));
   }

   /**
    * Loads the form without a filter argument: filter and link come from the data object, and
    * filterMode is set only when either is non-empty. Unlike create, search and action are made
    * even when editMode is false and rs stays null, and a cursor after the last row is not moved
    * back.
    */
   public HTMLForm(HTMLInterface hTMLInterface, WFRSystem sys, String id, WFRData data, PrintWriter out, boolean showMenu, boolean editMode, HttpServletRequest request) throws Exception {
      this.access = AccessType.NORMAL;
      this.browseMode = true;
      this.filter = Criteria.BLANK_CRITERIA;
      this.url = "";
      this.children = new ArrayList();
      this.onLoad = new ArrayList();
      this.tini = System.currentTimeMillis();
      this.image = "";
      this.DEBUG = WFRConfig.config().getBoolean(a.a(""), a.a(""));
      this.htmli = hTMLInterface;
      this.id = id;
      this.sys = sys;
      this.data = data;
      this.out = out;
      this.showMenu = showMenu;
      this.developmentMode = this.getHTMLInterface().getAccess() == AccessType.DEVELOPMENT;
      this.resources = Resources.getInstance(request);
      this.request = request;
      this.top = 0;
      this.left = 0;
      this.form = sys.getForm(id, data.connection());
      this.verifySecurity();
      this.defineInvisibleFields(request);
      this.rs = null;
      if (editMode) {
         if (this.form.getActions(a.a("")) != null) {
            this.rs = this.onGetDataResultSet(false);
         } else {
            this.rs = data.getFormResultSet(id, request);
         }
      }

      this.includeMode = data.isInInsert(this.rs);
      this.editMode = data.isInEdit(this.rs);
      this.wasIncludeMode = this.includeMode;
      this.wasEditMode = this.editMode;
      this.filter = data.getFormFilter(String.valueOf(this.form.getCode()));
      Criteria link = data.getFormLink(String.valueOf(this.form.getCode()));
      if (this.filter.size() > 0 || link.size() > 0) {
         this.filterMode = true;
      }

      this.search = new HTMLFormSearch(this, this.rs, sys, id, data, out, request);
      this.action = new HTMLAction(data, sys, this.form, this.rs, null);
      if (this.includeMode || !this.editable()) {
         this.browseMode = false;
      }

      this.loadTime = System.currentTimeMillis() - this.tini;
   }

   /**
    * True when the form shows the alter or include button.
    */
   private boolean editable() {
      return this.form.getIMGAlter() || this.form.getIMGInclude();
   }

   /**
    * Loads a form bound to one component's own result set, kept in the data object under comID. A
    * non-web call searches again when no set is kept or the filter stored under the form id and
    * comID differs, then stores both; otherwise the kept set is reused. A form with data actions
    * reloads them unless called as a web service.
    */
   public void create(HTMLInterface hTMLInterface, WFRSystem sys, String id, String comID, WFRData data, PrintWriter out, Criteria filter, boolean webService, HttpServletRequest request) throws Exception {
      this.DEBUG = WFRConfig.config().getBoolean(a.a(""), a.a(""));
      this.comID = comID;
      this.htmli = hTMLInterface;
      this.id = id;
      this.sys = sys;
      this.data = data;
      this.out = out;
      this.developmentMode = this.getHTMLInterface().getAccess() == AccessType.DEVELOPMENT;
      this.resources = Resources.getInstance(request);
      this.request = request;
      this.top = 0;
      this.left = 0;
      this.filterMode = true;
      if (filter == null) {
         filter = Criteria.BLANK_CRITERIA;
      }

      this.filter = filter;
      this.form = sys.getForm(id, data.connection());
      this.verifySecurity();
      if (this.form.getActions(a.a("")) != null) {
         this.rs = this.onGetDataResultSet(!webService);
      } else {
         this.rs = data.getObjectResultSet(comID);
         if (!webService) {
            if (this.rs == null || this.rs != null && !data.getFormFilter(id + a.a("") + comID).equals(filter)) {
               this.rs = data.search(null, data.parseSystemParams(this.form.getSQL()), filter, filter.getJoinType(), false, this.form.getConnection(data.connection()), request);
               data.setFormFilter(id + a.a("") + comID, filter);
               data.setObjectResultSet(comID, this.rs);
            } else {
               this.rs = data.getObjectResultSet(comID);
            }
         }
      }

      // Same after-last adjustment as in the edit-mode create.
      try {
         if (this.rs.isAfterLast()) {
            this.rs.previous();
         }
      } catch (Exception e) {
      }

      this.search = new HTMLFormSearch(this, this.rs, sys, id, data, out, request);
      this.action = new HTMLAction(data, sys, this.form, this.rs, null);
      this.includeMode = data.isInInsert(this.rs);
      if (this.includeMode || !this.editable()) {
         this.browseMode = false;
      }

      this.loadTime = System.currentTimeMillis() - this.tini;
   }

   /**
    * Starts a new record: from browse it switches to insert mode and moves to the insert row; when
    * already inserting it only moves there again; in edit mode neither happens and no defaults are
    * set, though includeMode and browseMode change either way. With createDefaults, user default
    * values are applied first and component defaults fill the rest; then filter values are written
    * and each element is told to include.
    */
   public void include(boolean createDefaults) throws Exception {
      if (this.rs == null) {
         throw new WFRException(ExceptionMessage.ERROR_FORM_RESULTSET_NOT_FOUND);
      } else {
         this.verifySecurity();
         boolean include = false;
         ResultSetProperties props;
         if ((props = this.data.getResultSetProperties(this.rs)).getMode() == MODE_BROWSE) {
            include = true;
            props.setMode(MODE_INSERT);
            this.rs.moveToInsertRow();
         } else if (this.data.isInInsert(this.rs)) {
            include = true;
            this.rs.moveToInsertRow();
         }

         this.includeMode = true;
         int i;
         if (include && createDefaults) {
            List done = new ArrayList();
            List components;
            Iterator it = (components = this.form.getAllComponents()).iterator();

            WFRComponent com;
            WFRFieldDefaultValue fdv;
            // User-defined default values take precedence over the component defaults
            while (it.hasNext()) {
               if ((com = (WFRComponent) it.next()).isDBAware()) {
                  String[] fields = com.getFields();

                  for (i = 0; i < fields.length; ++i) {
                     // done holds table name plus field, so a field already set by a user default
                     // is not overwritten by the component default in the next pass.
                     if (done.indexOf(com.getTables()[i] + fields[i]) == -1 && (fdv = this.htmli.getFieldDefaultValue(this.form, fields[i])) != null) {
                        done.add(com.getTables()[i] + fields[i]);
                        com.getDataFields()[i].getDataType().updateObjectResultSet(fields[i], fdv.getFieldValue(), this.rs);
                     }
                  }
               }
            }

            it = components.iterator();

            while (it.hasNext()) {
               if ((com = (WFRComponent) it.next()).isDBAware()) {
                  String[] fields = com.getFields();

                  for (i = 0; i < fields.length; ++i) {
                     if (done.indexOf(com.getTables()[i] + fields[i]) == -1 && com.getDataFields()[i].hasDefaultValue()) {
                        Object val = com.getDataFields()[i].getDefaultValue(this.htmli, this.form.getProperty(ComponentProperty.FONTEDEDADOS), this.request);
                        // Encrypted components store the encrypted text of the default.
                        if (com.isCrypt() && val != null) {
                           val = Functions.encrypt(val.toString());
                        }

                        done.add(com.getTables()[i] + fields[i]);
                        // A null or blank default clears the column; a byte-array default is also
                        // written to its stream.
                        if (val != null && val.toString().trim().length() != 0) {
                           this.rs.updateObject(fields[i], val);
                           if (val instanceof byte[]) {
                              this.data.writeBytesToStream(fields[i], (byte[]) val, this.form, this.rs);
                           }
                        } else {
                           this.rs.updateNull(fields[i]);
                        }
                     }
                  }
               }
            }
         }

         // Filters are applied after the defaults, so a filter value wins on the same column.
         this.applyFilters();
         this.createElements();

         for (i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).include(createDefaults);
         }

         this.browseMode = false;
      }
   }

   /**
    * Same order as next: move the cursor, rebind, then tell each element; previous and first
    * follow it too.
    */
   public void last() throws Exception {
      this.rs.last();
      this.createElements();
      Iterator it = this.elements.iterator();

      while (it.hasNext()) {
         ((HTMLElement) it.next()).last();
      }

   }

   /**
    * Form errors first, then each built element's; before createElements only the form errors are
    * returned.
    */
   public List<Object> getErrors() {
      List errors;
      (errors = new ArrayList()).addAll(this.form.getErrors());
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            errors.addAll(this.elements.get(i).getErrors());
         }
      }

      return errors;
   }

   /**
    * Accepts only editable input kinds: edit, combo box, lookup, checkbox, memo, radio group and
    * detail panel.
    */
   private boolean permit(HTMLElement elem) throws Exception {
      return !elem.isReadOnly() && (elem instanceof HTMLEdit || elem instanceof HTMLComboBox || elem instanceof HTMLLookup || elem instanceof HTMLCheckbox || elem instanceof HTMLMemo || elem instanceof HTMLRadioGroup || elem instanceof HTMLDetailPanel);
   }

   /**
    * True when the element's component belongs to this form; end, endDelete, postUpdates and error
    * act only on such elements.
    */
   private boolean own(Object element) {
      return ((HTMLElement) element).getComponent().getForm() == this.form;
   }

   /**
    * Component-bound form: field setup, then create with the comID.
    */
   public HTMLForm(HTMLInterface hTMLInterface, WFRSystem system, String formCode, String comID, WFRData data, PrintWriter out, Criteria filter, boolean webService, HttpServletRequest request) throws Exception {
      this.access = AccessType.NORMAL;
      this.browseMode = true;
      this.filter = Criteria.BLANK_CRITERIA;
      this.url = "";
      this.children = new ArrayList();
      this.onLoad = new ArrayList();
      this.tini = System.currentTimeMillis();
      this.image = "";
      this.create(hTMLInterface, system, formCode, comID, data, out, filter, webService, request);
   }

   /**
    * Writes each filter value into the current row. A key is matched case-insensitively against
    * the real field of each component's metadata and written under that metadata's field; with no
    * match, the text after the last separator in the key is used as the column name. Failures are
    * logged per key and do not stop the rest; nothing is written when there is no data.
    */
   public void applyFilters() throws Exception {
      if (this.data.hasData(this.rs)) {
         Iterator it = this.filter.getKeys();

         while (it.hasNext()) {
            String key = (String) it.next();
            String field = key;
            boolean done = false;

            try {
               Iterator comIt = this.form.getAllComponents().iterator();

               while (comIt.hasNext()) {
                  WFRMetaData[] metaDatas = ((WFRComponent) comIt.next()).getMetaDatas();

                  for (int i = 0; i < metaDatas.length; ++i) {
                     WFRMetaData md = metaDatas[i];
                     if (md.getRealField().equalsIgnoreCase(key)) {
                        this.rs.updateObject(md.getField(), this.filter.getItem(key).value);
                        done = true;
                        break;
                     }
                  }

                  if (done) {
                     break;
                  }
               }
            } catch (Exception e) {
               logger.error(this.htmli.getUser(), this.sys.getCode(), e);
            }

            if (!done) {
               try {
                  if (key.indexOf(a.a("")) != -1) {
                     field = key.substring(key.lastIndexOf(a.a("")) + 1, key.length());
                  }

                  this.rs.updateObject(field, this.filter.getItem(key).value);
               } catch (Exception e) {
                  logger.error(this.htmli.getUser(), this.sys.getCode(), e);
               }
            }
         }
      }
   }

   /**
    * Writes first, previous, next and last availability from WFRNavigation, the data flag twice,
    * and filterMode.
    */
   public void printNavigation() throws Exception {
      WFRNavigation nv = new WFRNavigation(this.rs, this.data);
      this.out.println(a.a("") + nv.hasFirst() + a.a(""));
      this.out.println(a.a("") + nv.hasPrev() + a.a(""));
      this.out.println(a.a("") + nv.hasNext() + a.a(""));
      this.out.println(a.a("") + nv.hasLast() + a.a(""));
      this.out.println(a.a("") + this.data.hasData(this.rs) + a.a(""));
      this.out.println(a.a("") + this.data.hasData(this.rs) + a.a(""));
      this.out.println(a.a("") + this.filterMode + a.a(""));
   }

   public void include() throws Exception {
      this.include(true);
   }

   public String getURL() {
      return this.url;
   }

   public void setTabTop(int offSetTop) {
      this.tabTop = offSetTop;
   }

   /**
    * Writes the skin stylesheet and, when grids are used or all scripts are imported, the grid
    * stylesheet from the skin folder.
    */
   public void designCss() {
      this.out.println(a.a("") + this.htmli.getSkin().getCss() + a.a(""));
      boolean hasGrid;
      if (hasGrid = this.sys.importAllJSScripts() || this.importGridCss(this.elements)) {
         this.out.println(a.a("") + this.htmli.getSkin().getDir() + a.a(""));
      }

   }

   public boolean isInEditMode() {
      return this.editMode;
   }

   public void previous() throws Exception {
      this.rs.previous();
      this.createElements();
      Iterator it = this.elements.iterator();

      while (it.hasNext()) {
         ((HTMLElement) it.next()).previous();
      }

   }

   public boolean isInIncludeMode() {
      return this.includeMode;
   }

   public void afterDeleteClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   public void setAccess(AccessType aT) throws Exception {
      this.access = aT;
   }

   /**
    * Deletes without forced logging, with log id -1, this form as log form, inside a transaction.
    */
   public void delete() throws Exception {
      this.delete(false, new Int(-1), null);
   }

   /**
    * Removes the row from the result set only when there is data, the mode is browse and no insert
    * is open, then finishes this form's own elements.
    */
   public void endDelete() throws Exception {
      ResultSetProperties props = this.data.getResultSetProperties(this.rs);
      if (this.data.hasData(this.rs) && props.getMode() == MODE_BROWSE && !this.data.isInInsert(this.rs)) {
         this.rs.deleteRow();
      }

      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         if (this.own(this.elements.get(i))) {
            this.elements.get(i).endDelete();
         }
      }

   }

   public void designImports() {
      this.designImports(true, true, true, false);
   }

   public void cancelUpdates(boolean hasKeys) throws Exception {
      this.cancelUpdates(hasKeys, true);
   }

   public void setFilterMode(boolean val) {
      this.filterMode = val;
   }

   /**
    * Same as the string-filter constructor but takes a ready Criteria.
    */
   public HTMLForm(HTMLInterface hTMLInterface, WFRSystem sys, String id, WFRData data, PrintWriter out, Criteria filter, boolean showMenu, boolean editMode, boolean webService, HttpServletRequest request) throws Exception {
      this.access = AccessType.NORMAL;
      this.browseMode = true;
      this.filter = Criteria.BLANK_CRITERIA;
      this.url = "";
      this.children = new ArrayList();
      this.onLoad = new ArrayList();
      this.tini = System.currentTimeMillis();
      this.image = "";
      this.create(hTMLInterface, sys, id, data, out, filter, showMenu, editMode, webService, request);
   }

   /**
    * Throws the same denied-access error for manager-only forms, root-manager-only forms, and
    * forms that are invisible or disabled for the user; delete, edit, include and postUpdates call
    * it before changing anything.
    */
   private void verifySecurity() throws Exception {
      if (this.form.onlyManager() && !this.htmli.isManager()) {
         throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS_FORM_PERMISSION);
      } else if (this.form.onlyRootManager() && !this.htmli.isRootManager()) {
         throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS_FORM_PERMISSION);
      } else if (!this.getFormPermission().getVisible() || !this.getFormPermission().getEnabled()) {
         throw new WFRException(ExceptionMessage.ERROR_DENIED_ACCESS_FORM_PERMISSION);
      }
   }

   /**
    * Returns true when a memo, here or in any detail panel's creation form, has rich-text property
    * 1 or 2. Detail panel elements are built before they are searched. A blank property is
    * skipped; a non-numeric one makes parseInt throw.
    */
   public boolean findRichText(List<HTMLElement> elements) throws Exception {
      Iterator it = elements.iterator();

      while (true) {
         HTMLElement elem;
         HTMLMemo mmo;
         String richTextType;
         int ii;
         do {
            if (!it.hasNext()) {
               return false;
            }

            if ((elem = (HTMLElement) it.next()) instanceof HTMLDetailPanel) {
               HTMLDetailPanel hdp;
               (hdp = HTMLDetailPanel.class.cast(elem)).getCreationForm().createElements();
               if (this.findRichText(hdp.getCreationForm().getElements())) {
                  return true;
               }
            }
         } while (!(elem instanceof HTMLMemo) || (richTextType = (mmo = HTMLMemo.class.cast(elem)).getComponent().getProperty(ComponentProperty.TEXTO_RICO).trim()).length() <= 0 || (ii = Integer.parseInt(richTextType)) != 1 && ii != 2);

         return true;
      }
   }

   public void writeFileToStream(String name, File file) throws Exception {
      this.data.writeFileToStream(name, file, this.form, this.rs);
   }

   /**
    * The form's connection, derived from the data object's; the transactions in delete and
    * postUpdates run on it.
    */
   public DBConnection getConnection() throws Exception {
      return this.form.getConnection(this.data.connection());
   }

   /**
    * With a field list set, a component passes only when it is DB-aware and each of its fields is
    * listed; non-DB-aware components are excluded, and a DB-aware component with no fields passes.
    */
   private boolean isAllowedField(WFRComponent com) {
      if (this.allowedFields == null) {
         return true;
      } else {
         String[] fields = com.getFields();
         boolean result = com.isDBAware();

         for (int i = 0; i < fields.length; ++i) {
            String field = fields[i];
            result = result && this.allowedFields.contains(field);
         }

         return result;
      }
   }

   public int getTabTop() {
      return this.tabTop;
   }

   /**
    * Writes the full page: the head with imports and CSS, locale settings, flags for rich text,
    * popup, main and login form, element ids, the component scripts, the body markup, navigation
    * and tabs when showMenu is set, and the onload script. Elements are built first because the
    * imports, the rich-text search and the element id loop read them.
    */
   public void design() throws Exception {
      this.createElements();
      this.out.println(a.a(""));
      this.out.println("");
      this.out.println(a.a(""));
      if (!Functions.stringToBoolean(this.sys.getAdvancedProperty(a.a("")))) {
         Functions.createLoading(this.out, this.htmli.getSkin().getDir(), false, this.resources);
      }

      this.out.println("");
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a("") + Functions.stringToHTMLString(this.form.getDescription()) + a.a(""));
      this.out.println(a.a("") + Settings.CHARSET + a.a(""));
      this.designImports();
      this.designCss();
      this.out.println(a.a(""));
      this.out.println("");
      this.out.println(a.a(""));
      this.out.println(a.a("") + this.resources.getDecimalSymbols().getDecimalSeparator() + a.a(""));
      this.out.println(a.a("") + this.resources.getDecimalSymbols().getGroupingSeparator() + a.a(""));
      this.out.println(a.a("") + this.resources.getDatePattern() + a.a(""));
      boolean hasRichText = this.findRichText(this.elements);
      this.out.println(a.a("") + hasRichText + a.a(""));
      // popup defaults to true and follows the POP_UP comparison only when that property is
      // non-empty.
      boolean popup = true;
      if (this.form.getProperty(ComponentProperty.POP_UP).length() > 0) {
         popup = this.form.getProperty(ComponentProperty.POP_UP).equalsIgnoreCase("");
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a("") + this.sys.getCode() + a.a(""));
      this.out.println(a.a("") + this.id + a.a(""));
      this.out.println(a.a("") + this.form.getGuid() + a.a(""));
      this.out.println(a.a("") + popup + a.a(""));
      boolean isMainForm = this.sys.getProperty(ComponentProperty.CODIGO_FORM).equals(this.form.getCodeStr());
      this.out.println(a.a("") + isMainForm + a.a(""));
      Iterator it;
      // The main form also preloads each form whose PRE_LOAD property parses as true and whose
      // POP_UP does not, each through getFormOpenCommand with no params.
      if (isMainForm) {
         this.out.println(a.a(""));
         ArrayList preLoadForms = new ArrayList();
         it = this.sys.getForms().keySet().iterator();

         while (it.hasNext()) {
            String key = (String) it.next();
            WFRForm _form;
            if (Boolean.parseBoolean((_form = this.sys.getForms().get(key)).getProperty(ComponentProperty.PRE_LOAD)) && !Boolean.parseBoolean(_form.getProperty(ComponentProperty.POP_UP))) {
               preLoadForms.add(_form);
            }
         }

         this.out.println(a.a(""));

         for (it = preLoadForms.iterator(); it.hasNext(); this.out.println(a.a(""))) {
            WFRForm _form = (WFRForm) it.next();
            this.out.println(a.a(""));
            this.out.println(getFormOpenCommand(_form, null));
         }
      }

      boolean isLoginForm = this.sys.getProperty(ComponentProperty.FORMULARIO_DE_LOGIN).equals(this.form.getCodeStr());
      this.out.println(a.a("") + isLoginForm + a.a(""));
      // Forms other than the main and login forms get their own description, and only as popups;
      // those two get the system description.
      if (!this.id.equals(this.sys.getProperty(ComponentProperty.CODIGO_FORM)) && !this.id.equals(this.sys.getProperty(ComponentProperty.FORMULARIO_DE_LOGIN))) {
         if (popup) {
            this.out.println(a.a(""));
            this.out.println(a.a("") + this.form.getDescription() + a.a(""));
         }
      } else {
         this.out.println(a.a(""));
         this.out.println(a.a("") + this.sys.getDescription() + a.a(""));
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      List elements = this.getElements();
      it = elements.iterator();

      while (it.hasNext()) {
         HTMLElement er;
         String idElement = a.a("") + (er = (HTMLElement) it.next()).getComponent().getCode();
         this.out.print(a.a(""));
         this.out.print(idElement);
         this.out.print(a.a(""));
         this.out.print(idElement);
         this.out.println(a.a(""));
         // For a detail panel the ids of its creation form's elements follow; isAssignableFrom
         // matches an element whose class is exactly HTMLDetailPanel, not a subclass.
         if (er.getClass().isAssignableFrom(HTMLDetailPanel.class) && ((HTMLDetailPanel) er).getCreationForm() != null) {
            List details = ((HTMLDetailPanel) er).getCreationForm().getElements();
            Iterator itd = details.iterator();

            while (itd.hasNext()) {
               HTMLElement detailER = (HTMLElement) itd.next();
               idElement = a.a("") + detailER.getComponent().getCode();
               this.out.print(a.a(""));
               this.out.print(idElement);
               this.out.print(a.a(""));
               this.out.print(idElement);
               this.out.println(a.a(""));
            }
         }
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a("") + !this.sys.getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a("")) + a.a(""));
      this.out.println(a.a("") + (this.htmli.getAcessUser() != WFRAccessUser.DEFAULT_USER) + a.a(""));
      this.out.println(a.a(""));
      this.out.println("");
      this.prepareComponents();
      String style = "";
      if (this.form.getColor() != null && this.form.getColor().length() > 0) {
         style = a.a("") + this.form.getColor() + a.a("");
      }

      // The image path joins system code, form code and the image property; it must be set here
      // because designJsTabs, called further down, reads it.
      if (this.form.getProperty(ComponentProperty.IMAGEM).length() > 0 && !this.form.getProperty(ComponentProperty.IMAGEM).equals("")) {
         this.image = a.a("") + this.sys.getCode() + a.a("") + this.form.getCodeStr() + a.a("") + this.form.getProperty(ComponentProperty.IMAGEM);
      }

      this.out.print(a.a("") + style);
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a("") + this.sys.getCode() + a.a(""));
      this.out.println(a.a("") + this.form.getCode() + a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a("") + this.getRow() + a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      if (popup) {
         this.out.print(a.a("") + style + a.a("") + style + a.a("") + this.form.getWidth() + a.a(""));
         this.out.println(a.a(""));
         this.out.println("");
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         if (Boolean.parseBoolean(this.form.getProperty(ComponentProperty.CENTRALIZADO))) {
            this.out.println(a.a("") + this.form.getWidth() + a.a(""));
            this.out.println(a.a(""));
         }

         if (Boolean.parseBoolean(this.form.getProperty(ComponentProperty.CENTRALIZADO_VERTICAL))) {
            this.out.println(a.a("") + this.form.getHeight() + a.a(""));
            this.out.println(a.a(""));
         }

         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println(a.a(""));
         this.out.println("");
      } else {
         this.out.print(a.a("") + style + a.a("") + style + a.a(""));
         this.out.println(a.a(""));
      }

      if (!this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
         this.out.println(a.a(""));
      }

      if (this.image.length() > 0) {
         ImageType type = null;
         if (this.form.getProperty(ComponentProperty.EXIBICAO_IMAGEM_FUNDO).length() > 0) {
            type = ImageType.getByDescription(this.form.getProperty(ComponentProperty.EXIBICAO_IMAGEM_FUNDO));
         }

         // A background type other than STRETCH is written as CSS attributes; otherwise a separate
         // image element is sized to the form height minus 62 unless the navigation property
         // matches.
         if (type != null && type != ImageType.STRETCH) {
            String imageOption = a.a("");
            if (type.getCssKey().equals(a.a(""))) {
               imageOption = a.a("");
            }

            String attrs = "";
            attrs = attrs + a.a("") + this.image + a.a("");
            attrs = attrs + a.a("") + imageOption + a.a("");
            attrs = attrs + a.a("") + type.getCssKey() + a.a("");
            this.out.println(a.a("") + attrs + a.a(""));
         } else {
            if (!this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
               this.out.println(a.a("") + (this.form.getHeight() - 62) + a.a(""));
            } else {
               this.out.println(a.a(""));
            }

            this.out.println(a.a("") + this.image + a.a(""));
            this.out.println(a.a(""));
         }
      }

      this.out.println("");
      this.addFormLoadInformations();
      // PERMISSION access adds a script line with system, form, width, tabTop, description and
      // window height.
      if (this.access == AccessType.PERMISSION) {
         this.out.print(a.a(""));
         this.out.print(this.sys.getCode() + a.a("") + this.form.getCodeStr() + a.a("") + this.form.getWidth() + a.a("") + this.tabTop + a.a(""));
         this.out.println(Functions.stringToJs(this.form.getDescription()) + a.a("") + this.form.getWindowHeight() + a.a(""));
         if (this.form.getProperty(ComponentProperty.NAVEGACAO).equalsIgnoreCase(a.a(""))) {
            this.out.println(a.a(""));
         }

         this.out.println(a.a(""));
      }

      this.out.println(a.a(""));
      this.designJsMakerController();
      this.out.println(a.a("") + Functions.stringToBoolean(this.sys.getAdvancedProperty(a.a("")))
              + a.a(""));
      this.out.println(a.a("") + this.sys.getSecurityVersion() + a.a(""));
      this.out.println(a.a(""));
      // Navigation and tabs run before designOnload so onLoad is already filled when it is
      // written.
      if (this.showMenu) {
         this.designJsNavigation();
         this.designJsTabs();
         this.printNavigation();
      }

      if (this.access == AccessType.PERMISSION) {
         this.out.println(a.a(""));
      }

      this.designOnload();
      this.designFlashInteraction();
      this.out.println(a.a(""));
      this.out.println("");
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println("");
      this.out.println(a.a(""));
      this.out.println("");
   }

   /**
    * In DEBUG each import is listed individually, into links when given, else straight to out, and
    * nothing is merged. Otherwise the files are merged into one bundle in the configured
    * directory, its hash is reloaded and the static flag is set; a failure is printed and leaves
    * the flag unset, so a later call tries again.
    */
   public void doMergeImports(String[] imports, List<String> links, boolean isReport) {
      // one merge at a time in the whole server: the merged flags and files are shared by every form
      synchronized (HTMLForm.class) {
         // Checked again inside the lock because another thread may have merged while this one
         // waited.
         if (!(isReport ? mergedReport : merged) || this.DEBUG) {
            List merge = new ArrayList();

            for (int i = 0; i < imports.length; ++i) {
               merge.add(imports[i]);
               if (this.DEBUG) {
                  if (links == null) {
                     this.out.println(a.a("")
                             + JS.getPath(a.a("") + imports[i]) + a.a(""));
                  } else {
                     links.add(JS.getPath(a.a("") + imports[i]));
                  }
               }
            }

            try {
               if (!this.DEBUG) {
                  String name = a.a("");
                  if (!isReport) {
                     name = a.a("");
                  }

                  MergeFiles.merge(WFRConfig.dir() + a.a(""), merge, name);
                  JS.reloadHash(a.a("") + name);
                  if (isReport) {
                     mergedReport = true;
                  } else {
                     merged = true;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   public int getTabLeft() {
      return this.tabLeft;
   }

   /**
    * Saves the current insert or update and returns 2 for an insert, 1 for an update. Refresh mode
    * is set to 1 before the data layer writes, so a later cancelUpdates rereads the saved row. Log
    * text is written when the form is logable or forceLog is set, but only for an insert or a
    * changed row. Owned elements post next, then the data object's rule for the type runs. On
    * failure error rolls back and the exception is rethrown.
    */
   public int postUpdates(boolean generateINT, boolean forceLog, int valueLog, WFRForm logform, boolean transactional, boolean refreshAll) throws Exception {
      this.verifySecurity();
      int mode = 0;
      this.include = false;
      this.inserted = false;
      this.refreshData = refreshAll;
      if (logform == null) {
         logform = this.form;
      }

      this.type = ' ';
      this.transactionStarted = false;
      if (transactional) {
         this.getConnection().startTransaction();
         this.transactionStarted = true;
      }

      this.data.getResultSetProperties(this.rs).setRefreshMode(1);
      WFRFormData fd = null;

      try {
         if (this.data.isInInsert(this.rs)) {
            this.type = 'I';
            this.include = generateINT;
            fd = this.data.doInclude(this.form, (WFRResultSet) this.rs, this.request, this.out, this.developmentMode);
            this.inserted = true;
            mode = 2;
         } else {
            this.type = 'A';
            mode = 1;
            fd = this.data.doUpdate(this.form, (WFRResultSet) this.rs, this.request, this.out, this.developmentMode);
            this.update = true;
         }

         this.includeMode = false;
         this.createElements();
         StringBuffer val = new StringBuffer();

         HTMLElement elem;
         for (int i = 0; i < this.elements.size(); ++i) {
            elem = this.elements.get(i);
            if (this.type == 'A') {
               if (elem.changed()) {
                  if (val.length() > 0) {
                     val.append("\n");
                  }

                  // For an update only changed elements are logged, each as caption, old value and
                  // new value; an insert logs each field-bound element's value.
                  val.append(elem.getCaption() + a.a("") + this.limitLog(elem.getOldShowValue()) + a.a("") + this.limitLog(elem.getShowValue()));
               }
            } else if (this.type == 'I' && elem.getField().length() > 0) {
               if (val.length() > 0) {
                  val.append("\n");
               }

               val.append(elem.getCaption() + a.a("") + this.limitLog(elem.getShowValue()));
            }
         }

         boolean log = false;
         int logID = valueLog;
         if (this.form.getLogable() || forceLog) {
            // log stays true for the elements even when no log row was written, and they then get
            // the log id passed in.
            if (this.type == 'I' || ((WFRResultSet) this.rs).changed()) {
               logID = this.sys.getAccess().doLog(this.data.connection(), logform, this.data, new Date(), this.type, this.htmli.getUser(), val, logID);
            }

            log = true;
         }

         for (int i = 0; i < this.elements.size(); ++i) {
            if (this.own(this.elements.get(i))) {
               this.elements.get(i).post(generateINT, log, logID, logform);
            }
         }

         if (this.type == 'I') {
            fd.executeRule("");
         } else if (this.type == 'A') {
            fd.executeRule("");
         }

         // For a cached set the row is written back with updateRow.
         if (((CachedResultSet) this.rs).isCached()) {
            this.rs.updateRow();
         }
      } catch (Exception e) {
         this.error();
         logger.error(this.htmli.getUser(), this.sys.getCode(), e);
         throw e;
      }

      // Commit happens only on success and only when this call started the transaction; on failure
      // error has already rolled it back.
      if (this.transactionStarted) {
         this.getConnection().commitTransaction();
      }

      return mode;
   }

   public void writeDigitalToStream(String fieldName, String digitalCodeField, byte[] digital, String finger, boolean checkAuthorization) throws Exception {
      this.data.writeDigitalToStream(fieldName, digitalCodeField, digital, finger, checkAuthorization, this.form, this.rs);
   }

   /**
    * Reloads the form's data and rebinds it through setResultSet.
    */
   public void refreshAll() throws Exception {
      this.setResultSet(this.data.refreshData(String.valueOf(this.form.getCode()), (WFRResultSet) this.rs));
   }

   /**
    * Undoes a failed post: in include mode the set's autoincrement values are cleared; when this
    * instance started a transaction it is rolled back with failures ignored and an update's
    * pending changes are cancelled; then this form's elements are told of the error.
    */
   public void error() throws Exception {
      if (this.isInIncludeMode()) {
         ((CachedResultSet) this.rs).setNullAutoincValues();
      }

      if (this.transactionStarted) {
         try {
            this.getConnection().rollbackTransaction();
         } catch (Exception e) {
         }

         if (this.type == 'A') {
            this.rs.cancelRowUpdates();
         }
      }

      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            if (this.own(this.elements.get(i))) {
               this.elements.get(i).error();
            }
         }
      }

   }

   /**
    * Fills a WFRFormData from the current row and runs the form rule for event; any failure is
    * formatted into the output instead of being thrown.
    */
   public void executeRule(String event) throws Exception {
      try {
         WFRFormData fd;
         (fd = new WFRFormData((WFRResultSet) this.rs, this.request, this.form, this.data, this.out)).fill(this.getResultSet(), false, true);
         this.htmli.executeRule(this.form, event, fd, new InnerPrintWriter(this.out), this.request, this.response);
      } catch (Exception e) {
         Functions.formatFinalException(e, new InnerPrintWriter(this.out), this.response, this.resources, this.form, this.sys.getApplicationResources());
      }

   }

   /**
    * Writes form code and guid; development access adds description and load time.
    */
   public void addFormLoadInformations() {
      this.out.println(a.a("") + this.form.getCode() + a.a("") + this.form.getGuid() + a.a(""));
      if (this.htmli.getAccess() == AccessType.DEVELOPMENT) {
         this.out.println(a.a("") + Functions.stringToJs(this.form.getDescription()) + a.a("") + this.form.getCode() + a.a("") + this.form.getGuid() + a.a("") + this.loadTime + a.a(""));
      }

   }

   public void setTabLeft(int left) {
      this.tabLeft = left;
   }

   public void designExecuteRule(String event) throws Exception {
      this.designExecuteRule(event, "", "\n");
   }

   private void designFlashInteraction() {
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
   }

   public void designTabComponents() throws Exception {
      this.createElements();
   }

   public void beforeInsertClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   public void afterInsertClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   public void cancelUpdates() throws Exception {
      this.cancelUpdates(false);
   }

   public void setBrowseMode(boolean browseMode) {
      this.browseMode = browseMode;
   }

   public boolean isFilterMode() {
      return this.filterMode;
   }

   public void setHTMLInterface(HTMLInterface htmli) {
      this.htmli = htmli;
   }

   public void delete(boolean forLog, Int logID, WFRForm logForm) throws Exception {
      this.delete(forLog, logID, logForm, true);
   }

   /**
    * Sets REFRESH_CANCEL so cancelUpdates rolls back images and pending updates, then tells each
    * element that editing began.
    */
   public void startModify() throws Exception {
      this.data.getResultSetProperties(this.rs).setRefreshMode(REFRESH_CANCEL);
      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         this.elements.get(i).startModify();
      }

   }

   public void beforeDeleteClientMethod() throws Exception {
      this.out.println(a.a(""));
      this.designExecuteRule("");
      this.out.println(a.a(""));
   }

   public void first() throws Exception {
      this.rs.first();
      this.createElements();
      Iterator it = this.elements.iterator();

      while (it.hasNext()) {
         ((HTMLElement) it.next()).first();
      }

   }

   public boolean isInBrowseMode() {
      return this.browseMode;
   }

   public int getOffSetTop() {
      return this.top;
   }

   /**
    * Writes a client call for each action of the event whose code equals 12 and that runs in
    * script. byJS comes from the action's parameter when set, else from the rule manager.
    * Parameters are split by line; each becomes an escaped literal, a component code looked up by
    * name, or the code of the first component bound to a field, with a fixed text when the lookup
    * fails. The rule name is reduced by RulesFunctions and the line ends with sep.
    */
   public void designExecuteRule(String event, String tab, String sep) throws Exception {
      List actions;
      if ((actions = this.form.getActions(event)) != null) {
         Iterator it = actions.iterator();

         while (true) {
            WFRAction act;
            do {
               if (!it.hasNext()) {
                  return;
               }
            } while ((act = (WFRAction) it.next()).getCode() != 12);

            String ruleName = act.getParam(a.a(""));
            boolean byJS = true;
            String byJsParam;
            if ((byJsParam = act.getParam(a.a(""))) != null && byJsParam.length() > 0) {
               byJS = byJsParam.equals("");
            } else {
               byJS = this.form.getRuleJSManager().isJSRule(ruleName);
            }

            if (byJS) {
               List array = Functions.stringToList(act.getParam(a.a("")), "\n", a.a(""));
               StringBuilder code;
               (code = new StringBuilder()).append("");
               Iterator is = array.iterator();

               // Each parameter is either a literal, a component name or a field mapped to its component code
               while (is.hasNext()) {
                  // Patterns are tried in the order literal, no-DB-aware, field; a parameter none
                  // of them match adds nothing but still gets a separator before the next one.
                  String string = (String) is.next();
                  Matcher matcher;
                  if ((matcher = literalPattern.matcher(string)).find()) {
                     code.append(a.a("")).append(Functions.stringToJs(matcher.group(1))).append(a.a(""));
                  } else {
                     Matcher noDbMatcher;
                     if ((noDbMatcher = fieldNoDBAwarePattern.matcher(string)).find()) {
                        String fName = noDbMatcher.group(1);
                        WFRComponent f2;
                        if ((f2 = this.form.getComponentByName(fName)) != null) {
                           code.append(f2.getCode());
                        } else {
                           code.append(a.a(""));
                        }
                     } else {
                        Matcher fieldMatcher;
                        if ((fieldMatcher = fieldPattern.matcher(string)).find()) {
                           String fieldName;
                           if ((fieldName = fieldMatcher.group(1)).length() > 0) {
                              List components;
                              // Only the first component found for the field is used.
                              if ((components = this.form.getComponentsByField2(fieldName)) != null && !components.isEmpty() && components.get(0) != null) {
                                 code.append(((WFRComponent) components.get(0)).getCode());
                              } else {
                                 code.append(a.a(""));
                              }
                           } else {
                              code.append(a.a(""));
                           }
                        }
                     }
                  }

                  if (is.hasNext()) {
                     code.append(a.a(""));
                  }
               }

               code.append("");
               this.out.println(tab + a.a("") + this.sys.getCode() + a.a("") + this.form.getCode() + a.a("") + RulesFunctions.reduceVariable(ruleName, false) + a.a("") + code + a.a("") + sep);
            }
         }
      }
   }

   public void setOffSetLeft(int left) {
      this.left = left;
      if (this.elements != null) {
         for (int i = 0; i < this.elements.size(); ++i) {
            this.elements.get(i).setOffSetLeft(left);
         }
      }

   }

   public AccessType getAccess() {
      return this.access;
   }

   /**
    * Moves to a 1-based row; nothing moves for row 0 or less or when already there. An open insert
    * is cancelled first, and the row is clamped, so absolute(50) on 30 rows lands on row 30.
    * Elements receive the requested row even when the cursor did not move.
    */
   public void absolute(int row) throws Exception {
      if (row > 0 && this.getRow() != row) {
         if (this.data.isInInsert(this.rs)) {
            this.cancelUpdates();
         }

         this.rs.beforeFirst();
         this.rs.absolute(row);
         if (this.rs.isAfterLast()) {
            this.rs.last();
         }

         if (this.rs.isBeforeFirst()) {
            this.rs.first();
         }
      }

      this.createElements();
      Iterator it = this.elements.iterator();

      while (it.hasNext()) {
         ((HTMLElement) it.next()).absolute(row);
      }

   }

   public void close() throws Exception {
   }

   public HTMLInterface getHTMLInterface() {
      return this.htmli;
   }

   /**
    * Writes the onload script. A request parameter selects an opening step: 1, 2 and 99 write
    * their own lines, any other number writes nothing, and a non-numeric value makes parseInt
    * throw. Then come main-form system actions, form JS actions, two form rules, errors from the
    * form, its subforms and elements, and the queued onLoad lines.
    */
   public void designOnload() throws Exception {
      this.out.println(a.a(""));
      String oc;
      oc = (oc = this.request.getParameter(a.a(""))) == null ? "" : oc;
      Iterator it;
      switch (oc.length() > 0 ? Integer.parseInt(oc) : 0) {
         case 1:
            this.out.println(a.a(""));
            this.out.println(a.a("") + this.filterMode + a.a(""));
            break;
         case 2:
            this.out.println(a.a(""));
            this.out.println(a.a("") + this.filterMode + a.a(""));
            break;
         case 99:
            this.out.println(a.a(""));
            break;
         default:
            break;
      }

      List mainActions;
      // System actions come from an HTMLAction built on the system, and only for the main form
      // with a request flag.
      if (this.getWFRForm().isSystemMainForm() && Boolean.valueOf(this.request.getParameter(a.a("")))
              && !(mainActions = new HTMLAction(this.data, this.sys, this.sys, null, null).getAction(a.a(""), WFRAvailableRuleType.JS)).isEmpty()) {
         this.out.println(a.a(""));
         it = mainActions.iterator();

         while (it.hasNext()) {
            String command = (String) it.next();
            this.out.println("  " + command + a.a(""));
         }
      }

      List formActions;
      if (!(formActions = this.action.getAction(a.a(""), WFRAvailableRuleType.JS)).isEmpty()) {
         this.out.println(a.a(""));
         it = formActions.iterator();

         while (it.hasNext()) {
            String command = (String) it.next();
            this.out.println("  " + command + a.a(""));
         }
      }

      if (this.getWFRForm().isSystemMainForm() && Boolean.valueOf(this.request.getParameter(a.a("")))) {
         // The system rule runs only when this form's code equals the system's main-form property,
         // which must parse as an integer.
         int mainFormCode = Integer.parseInt(this.sys.getProperty(ComponentProperty.CODIGO_FORM));
         if (this.getWFRForm().getCode() == mainFormCode) {
            this.htmli.executeRule(this.sys, a.a(""), new WFRFormData(), new InnerPrintWriter(this.out), this.request, this.response);
         }
      }

      this.executeRule(a.a(""));
      this.executeRule(a.a(""));
      if (this.htmli.isDevelopmentMode()) {
         this.out.println(a.a("")
                 + Functions.stringToJs(this.resources.getString(ExceptionMessage.LABEL_LOAD_TIME)) + a.a(""));
         this.out.println(a.a(""));
      }

      this.out.println(a.a(""));
      List errors;
      (errors = new ArrayList()).addAll(this.form.getErrors());

      int i;
      for (i = 0; i < this.form.getSubForms().size(); ++i) {
         errors.addAll(this.form.getSubForms().get(i).getErrors());
      }

      for (i = 0; i < this.elements.size(); ++i) {
         errors.addAll(this.elements.get(i).getErrors());
      }

      this.out.println(a.a(""));
      it = errors.iterator();

      while (it.hasNext()) {
         Object error;
         if ((error = it.next()) instanceof HTMLError) {
            this.out.println("  " + Functions.getInteractionErrorMessage((HTMLError) error, this.resources));
         } else {
            this.out.println("  " + Functions.getInteractionErrorMessage(error.toString()));
         }
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      // One extra line is written when any error exists.
      if (errors.size() > 0) {
         this.out.println(a.a(""));
      }

      it = this.onLoad.iterator();

      while (it.hasNext()) {
         String s;
         this.out.println("  " + (s = (String) it.next()) + a.a(""));
      }

      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      this.out.println(a.a(""));
      // Type 1 is used only for the next lookup and set back to default right after, so later
      // lookups are unaffected.
      this.action.setExecuteRuleType(1);
      if (!(formActions = this.action.getAction(a.a(""))).isEmpty()) {
         this.out.println(a.a(""));
         it = formActions.iterator();

         while (it.hasNext()) {
            String command = (String) it.next();
            this.out.println("  " + command + a.a(""));
         }
      }

      this.action.setExecuteRuleTypeAsDefault();
      if (this.getWFRForm().isSystemMainForm() && Boolean.valueOf(this.request.getParameter(a.a("")))) {
         HTMLAction mainAction;
         (mainAction = new HTMLAction(this.data, this.sys, this.sys, null, null)).setExecuteRuleType(1);
         List mainJsActions;
         if (!(mainJsActions = mainAction.getAction(a.a(""))).isEmpty()) {
            this.out.println(a.a(""));
            it = mainJsActions.iterator();

            while (it.hasNext()) {
               String command = (String) it.next();
               this.out.println("  " + command + a.a(""));
            }
         }

         mainAction.setExecuteRuleTypeAsDefault();
      }

      this.out.println(a.a(""));
   }

   public void designJsComponents() throws Exception {
      this.createElements();

      for (int i = 0; i < this.elements.size(); ++i) {
         HTMLElement elem;
         (elem = this.elements.get(i)).designJsComponent();
         if (!elem.securityPermissionRemoveInvisibleFields()) {
            this.addOnLoad(elem);
         }
      }

   }

   public ResultSetProperties getResultSetProperties() {
      return this.data.getResultSetProperties(this.rs);
   }

   public static String getFormOpenCommand(WFRForm form, String params) {
      return getFormOpenCommand(form, params, -1);
   }

   /**
    * Marks components named in a request parameter, split by a separator, as invisible on the
    * form; names with no component are ignored.
    */
   private void defineInvisibleFields(HttpServletRequest request) {
      String[] names;
      if (request.getParameter(a.a("")) != null && (names = request.getParameter(a.a("")).split(a.a(""))) != null) {
         for (int i = 0; i < names.length; ++i) {
            WFRComponent com;
            if ((com = this.form.getComponent(names[i])) != null) {
               this.form.addInvisibleComponent(com);
            }
         }
      }

   }

   static {
      // Patterns are compiled once and shared by all instances for designExecuteRule.
      DEFAULT_FORM_JS_IMPORT = new String[]{a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a("")};
      DEFAULT_REPORT_JS_IMPORT = new String[]{a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a(""), a.a(""), a.a(""),
              a.a(""), a.a(""), a.a("")};
      literalPattern = Pattern.compile(a.a(""));
      fieldPattern = Pattern.compile(a.a(""));
      fieldNoDBAwarePattern = Pattern.compile(a.a(""));
      logger = Logger.getLogger(HTMLForm.class);
   }
}
