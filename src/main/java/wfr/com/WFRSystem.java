/*
 * Builds and serves the runtime model of one application system described by a WFREFile. The
 * constructor calls create, which opens the build connection and merges advanced properties. It
 * then builds data types, fields, forms, menus, rules, access objects and the optional job timer,
 * and closes that connection at the end. Along the way create calls abstract hooks that subclasses
 * implement, so those hooks run before the subclass's own field initializers. After construction,
 * logon authenticates a user and returns a WFRData, getNewDBConnection hands out connections built
 * from the stored file and advanced properties, and getSystemConstant resolves named runtime
 * values. Forms are cached by code and by GUID, and access objects are cached per connection key.
 */
package wfr.com;

import com.oreilly.servlet.Base64Decoder;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.xpath.XPath;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.database.DBMetadata;
import wfr.database.DBPool;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRCompileException;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRRuleException;
import wfr.exceptions.WFRSystemExpired;
import wfr.exceptions.WFRUserNotLogged;
import wfr.rules.DebugManager;
import wfr.rules.DotNetFlowMethodsManager;
import wfr.rules.FlowMethodsManager;
import wfr.rules.ProfileManager;
import wfr.rules.Variant;
import wfr.rules.VariantPool;
import wfr.rules.WFRRule;
import wfr.rules.WFRRuleClient;
import wfr.rules.WFRRuleJSSystemManager;
import wfr.rules.WFRRuleManager;
import wfr.rules.WebServiceExporter;
import wfr.rules.WebServiceExporterFactoryInterface;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.HTMLInterface.HTMLForm;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.HTMLInterface.HTMLUpload;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.ApplicationResources;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.RandomGUID;
import wfr.util.Resources;
import wfr.util.WFRConfig;
import wfr.util.WebrunClassLoader;

/**
 * flowJob is transient, so a deserialized instance carries no job controller; create schedules one
 * only while constructing.
 */
public abstract class WFRSystem
  implements Serializable, ComponentInterface
{
  /**
   * Starts as the entries of the RELATORIOS_EXTERNOS property; create appends the report code it
   * resolves for each of those entries after them.
   */
  protected List<String> externalReports;
  protected Config config;
  protected String entityName;
  protected SystemSecurityProperties securityProperties;
  protected static final String PROFESSIONAL = "";
  protected WebrunProperties properties = new WebrunProperties();
  private boolean defaultAuthentication;
  public static final long REPORTS_MENU_SUPPORT = 1000600000000L;
  protected List<String> externalForms;
  /**
   * Default version value; loadSystem replaces it when the properties carry a version string that
   * Functions.convertVersion accepts, and ignores any conversion failure.
   */
  protected long dbVersion = 1000000000000L;
  /**
   * Starts empty and is replaced in create once createConnection has finished, so
   * getAdvancedProperty returns only empty strings while createConnection and
   * createSystemProperties run.
   */
  protected Map<String, String> advancedProperties = new HashMap();
  protected HashMap<String, WFRMenu> menuByCode = new HashMap();
  protected WFRRuleJSSystemManager jsManager;
  public static final String DEFAULT_USER = "";
  /**
   * Check value read in loadSystem; a length of 24 or 25 decides how freePassport is set, and
   * setSerial may overwrite it in memory.
   */
  protected String check;
  protected WFRImage image;
  protected List<String> externalRules;
  protected WFREFile file;
  /**
   * Query whose first column is compared in checkSerial against the serial's expiry date;
   * loadSystem decodes it together with SQLEntityData when both carry the signature prefix.
   */
  protected String SQLLimitDate;
  private MakerFlowComponents makerFlowComponents;
  protected static final String ENTERPRISE = "";
  protected boolean hasEmbeddedReports;
  private static Logger logger = Logger.getLogger(WFRSystem.class);
  protected boolean isJobActivated;
  public static final long NEW_PERMISSIONS_SUPPPORT = 1000600000000L;
  private DBMetadata metadata;
  protected String database;
  /**
   * Required API versions checked by checkAPIVersion() against the system's CURRENT_API_VERSION
   * property.
   */
  public static final String[] API_VERSION = { a.a("") };
  protected boolean isLiveUpdateActivated;
  protected String SQLEntityData;
  /**
   * Reports keyed by database code as a string; reportIsLoaded reads this map for numeric codes
   * and reportsByName otherwise.
   */
  protected HashMap<String, Object> reports = new HashMap();
  public static final String DEFAULT_SYSTEM = "";
  protected static final String LEGACY = "";
  /**
   * Created in create only when createForms is true; otherwise it must already be set, because
   * createForms and addForm write into it.
   */
  protected HashMap<String, WFRForm> forms;
  private boolean canChangePassword;
  /**
   * Created with every instance; create schedules flowJob on it only when jobs are activated, and
   * close cancels it.
   */
  protected Timer FLOW_JOB_CONTROLLER_TIMER = new Timer();
  protected boolean editable;
  protected SystemAdvancedProperties systemAdvancedProperties = new SystemAdvancedProperties();
  protected WFRDigitalCapture cap;
  protected DBPool.DBPoolProperties poolProperties;
  protected static final String EXTREME = "";
  protected WFRRuleManager ruleManager;
  protected DBConnection db;
  protected boolean multiplyUsingHighPrecisionValue;
  protected FlowMethodsManager flowMethodsManager;
  protected String securityVersion;
  protected HashMap<String, Object> reportsByName = new HashMap();
  protected HashMap<String, WFRField> defaults;
  protected String description;
  public static final String WEBRUN_VERSION = "";
  protected HashMap<String, Integer> formGuid = new HashMap();
  protected List<String> webRules;
  protected String entityTable;
  protected boolean importAllJSScripts = true;
  protected List<WFRMenu> menus;
  protected List<String> subConnectionsName;
  protected String SQLInfoData;
  protected boolean fileTableExists;
  protected boolean reloading;
  /**
   * Set only when isJobActivated is true; close calls killAll on it when present.
   */
  protected transient FlowJobController flowJob;
  protected boolean externalAccess;
  protected ApplicationResources applicationResources;
  protected String entityField;
  protected WFRForm serialForm;
  /**
   * Text returned by db.saveSubConnections in createConnection; empty until then.
   */
  protected String subConnectionsList = "";
  protected String code;
  /**
   * Shared by all systems; create calls export on it with the build connection.
   */
  public static WebServiceExporterFactoryInterface WEBSERVICE_EXPORTER = new WebServiceExporter();
  protected static final String STANDARD = "";
  public static final String WEBRUN_TYPE = "";
  protected boolean closed;
  protected boolean dynamicallyImportJSRule;
  protected String resume;
  /**
   * One WFRAccess per connection key; create adds the default entry that getAccess() falls back
   * to.
   */
  protected Map<String, WFRAccess> access = new HashMap();
  /**
   * Set by the private checkSerial from the serial rule's boolean result; it is reset to true
   * before the rule runs.
   */
  public boolean serialVerify = true;
  /**
   * True when the stored check value matched a computed passport in loadSystem; when false,
   * loadSystem and checkSerial run the entity and expiry queries, and isLegacy treats the system
   * as legacy unless an advanced property says otherwise.
   */
  protected boolean freePassport;
  /**
   * First three characters of code, set in create; used as the key for serial, customer, access
   * and report lookups.
   */
  protected String realCode;
  protected WFRImage iconImage;
  protected boolean useGroupsDefaultPermission = true;
  protected HashMap<String, WFRDataType> dataTypes;
  protected boolean dbAuthentication;
  private static final long serialVersionUID = -2139687594612026194L;
  protected HTMLUpload htmlUpload;
  /**
   * Filled alongside forms by createForms and addForm(WFRForm) so getForm can resolve a GUID as
   * well as a code.
   */
  protected HashMap<String, WFRForm> formsByGuid;
  protected List<String> webServicesRules;
  protected WFRSkin skin;
  protected String encoding;
  /**
   * Read during create for the metadata cache, auto-deploy and the code-generation backup folder,
   * so it only affects construction when set before create runs, for example from beforeCreate.
   */
  private boolean forCodeGeneration;
  protected boolean uploadAllowedOnExternalForm = true;
  protected HashMap<String, WFRDataType> dataTypesByName;

  public String getRealCode()
  {
    return this.realCode;
  }

  protected void create(WFREFile file)
    throws Exception
  {
    // Delegates with createForms true, so the constructor always allocates new form maps.
    create(file, true);
  }

  public String toString()
  {
    return this.code;
  }

  public WFRForm getForm(String name, DBConnection db)
    throws Exception
  {
    // Looks up the code map first, then the GUID map, and only calls the subclass's loadForm when
    // both miss; the loaded form is returned as loadForm gives it.
    WFRForm form = null;
    if (((form = this.forms.get(name)) == null) && 
      (form = this.formsByGuid.get(name)) == null)
    {
      form = loadForm(db, name);
    }
    return form;
  }

  /**
   * Rebuilds all three maps from scratch, so callers holding the old maps keep stale copies.
   */
  public void loadDefaults(List<WebrunProperties> dataTypeDefs, List<WebrunProperties> defs)
    throws Exception
  {
    logger.info("", this.code, a.a(""));
    this.defaults = new HashMap();
    this.dataTypes = new HashMap();
    this.dataTypesByName = new HashMap();
    for (WebrunProperties wp : dataTypeDefs)
    {
      // Each data type is stored twice: under one trimmed property and under its name, with an
      // empty-string key when the name is missing. A later definition with the same key replaces
      // an earlier one.
      WFRDataType dt = new WFRDataType(wp.getInt(a.a("")), wp.getString(a.a("")), wp.getString(a.a("")), wp.getString(a.a("")), this);
      this.dataTypes.put(wp.getString(a.a("")).trim(), dt);
      this.dataTypesByName.put(wp.getString(a.a("")) != null ? wp.getString(a.a("")).trim() : "", dt);
    }
    for (WebrunProperties wp : defs)
    {
      // A field whose data-type property is null, or names a type not in dataTypes, is created
      // with a null type.
      WFRDataType dt = null;
      if (wp.getString(a.a("")) != null) {
        dt = this.dataTypes.get(wp.getString(a.a("")).trim());
      }
      WFRField field = new WFRField(this, wp.getString(a.a("")), wp.getString(a.a("")), wp.getString(a.a("")), wp.getString(a.a("")), dt);
      // Keys are table plus separator plus field, trimmed and upper-cased, which matches the keys
      // getField builds for its lookups.
      this.defaults.put((field.getTable().trim() + a.a("") + field.getField().trim()).toUpperCase(), field);
    }
  }

  public boolean formIsLoaded(String code)
    throws Exception
  {
    // Checks both caches without falling back to loadForm, unlike getForm.
    return (this.forms.containsKey(code)) || 
      (this.formsByGuid.containsKey(code));
  }

  public DBConnection getAccessConnection(DBConnection db)
    throws Exception
  {
    // Prefers a named subconnection already on the caller's connection; that object belongs to db,
    // so it is not marked temporary.
    if ((db != null) && (db.existsSubconnection(a.a(""))))
    {
      DBConnection newDB = db.getSubconnection(a.a(""));
      return newDB;
    }
    // Reuses the caller's connection when the file defines no extra connections or the advanced
    // flag is off; otherwise a new temporary connection is opened, which closeTempConnection will
    // close.
    if ((db != null) && ((this.file.getConnections().size() <= 0) || 
      (!Functions.stringToBoolean(getAdvancedProperty(a.a("")))))) {
      return db;
    }
    DBConnection newDB = getNewDBConnection();
    newDB.setTempConnection(true);
    return newDB;
  }

  public WFRForm getSerialForm()
  {
    return this.serialForm;
  }

  // Signed values carry a three-character prefix followed by the encoded content
  private boolean isSignatured(String value)
  {
    // Values shorter than three characters count as unsigned instead of failing in substring.
    if (value.length() >= 3) {
      return value.substring(0, 3).equals(a.a(""));
    }
    return false;
  }

  public WFRForm getFormByGuid(String guid)
  {
    return this.formsByGuid.get(guid);
  }

  public DBMetadata getMetadata()
  {
    return this.metadata;
  }

  public boolean isEditable()
  {
    return this.editable;
  }

  public abstract List<WFRAction> getActions(String actionType);

  public SystemAdvancedProperties getAdvancedProperties()
  {
    return this.systemAdvancedProperties;
  }

  public String getSubConnectionsList()
  {
    return this.subConnectionsList;
  }

  public void manageUploadOnExternalForms()
    throws Exception
  {}

  // Sums the character codes; in a 24-character passport the separator positions are skipped
  public static int extractPassword(String passport)
  {
    // Upper-casing first makes the sum ignore case: "ab" becomes "AB" and sums 65 + 66 = 131. For
    // a 24-character value only 20 characters are added.
    passport = passport.toUpperCase();
    int senha = 0;
    for (int mod = 0; mod < passport.length(); mod++) {
      if ((passport.length() != 24) || ((mod != 5) && (mod != 11) && (mod != 17) && (mod != 23))) {
        senha += passport.charAt(mod);
      }
    }
    return senha;
  }

  protected abstract List<WFRForm> createFormList()
    throws Exception;

  public void checkAPIVersion(String requiredVersion, String currentVersion)
    throws Exception
  {
    // Nothing is checked when either version is null or blank.
    if ((requiredVersion != null) && (requiredVersion.trim().length() > 0) && 
      (currentVersion != null) && (currentVersion.trim().length() > 0))
    {
      String[] requiredArray = requiredVersion.split(a.a(""));
      String[] currArray = currentVersion.trim().split(a.a(""));
      // Components are compared pairwise up to the shorter array, and each position is tested on
      // its own. Required [1, 2] with current [1, 3] throws at the second pair, and required [2,
      // 0] with current [1, 5] also throws there. A non-numeric component ends the check with a
      // NumberFormatException.
      for (int i = 0; (i < requiredArray.length) && (i < currArray.length); i++)
      {
        int requiredVersionIntArg = Integer.parseInt(requiredArray[i].trim());
        int currentVersionIntArg = Integer.parseInt(currArray[i].trim());
        if (currentVersionIntArg > requiredVersionIntArg) {
          throw new WFRException(ExceptionMessage.ERROR_INCOMPATIBLE_API_VERSION, new Object[] { currentVersion, requiredVersion });
        }
      }
    }
  }

  public boolean getFreePassport()
  {
    return this.freePassport;
  }

  public Resources getResources()
  {
    return Resources.getThreadResources();
  }

  public WFRField getField(String table, String field)
  {
    return getField(null, table, field);
  }

  public void addForm(WFRForm form, WFRMenuItem menu)
  {
    // Unlike addForm(WFRForm), replaces any form with the same code and does not register the
    // GUID, so getFormByGuid will not find this form.
    this.forms.put(String.valueOf(form.getCode()), form);
  }

  protected abstract WFRForm loadForm(DBConnection db, String code)
    throws Exception;

  public WFREFile getFile()
  {
    return this.file;
  }

  /**
   * Rules whose active element reads 1 are collected and passed to jsManager in a single call
   * after the loop. When external is set, the other rules contribute their name to externalRules
   * instead. Any failure, including a non-numeric active value, is logged rather than thrown, and
   * then no rule from this file reaches jsManager.
   */
  protected void createJSXMLRulesFromFile(String fileName, boolean external)
    throws Exception
  {
    if (this.externalRules == null) {
      this.externalRules = new ArrayList();
    }
    try
    {
      Document doc = Functions.parseXML(fileName, null, false);
      XPath xRuleActive = XPath.newInstance(a.a(""));
      List rules = xRuleActive.selectNodes(doc);
      List applyRules = new ArrayList();
      if (rules != null)
      {
        for (Object objRule : rules)
        {
          Element rule = (Element)objRule;
          xRuleActive = XPath.newInstance(a.a(""));
          Element ruleActive;
          // A rule without an active element is handled like an inactive one.
          if (((ruleActive = Element.class.cast(xRuleActive.selectSingleNode(rule))) != null) && (Integer.parseInt(ruleActive.getTextTrim()) == 1))
          {
            applyRules.add(rule);
          }
          else if (external)
          {
            xRuleActive = XPath.newInstance(a.a(""));
            String exRule = ((Element)xRuleActive.selectSingleNode(rule)).getTextTrim();
            this.externalRules.add(exRule);
          }
        }
        this.jsManager.createFromXML(applyRules);
      }
    }
    catch (Exception e)
    {
      logger.error("", this.code, Functions.handleUserErrorMessage(e, getResources()), e);
    }
  }

  private void createConnection()
    throws Exception
  {
    // The connection is built directly from the system file; the metadata cache is read only for
    // non-reloadable systems and written only during code generation.
    this.db = DBConnection.createConnection(this.file);
    this.db.setSaveMetadataCache(isForCodeGeneration());
    this.db.setUseMetadataCache(!isReloadable());
    if (isForCodeGeneration())
    {
      // For code generation the backup folder is emptied and then used as the cache folder, so a
      // new cache is written from the live metadata.
      String backupFolder = WFRConfig.dir() + File.separatorChar + a.a("") + this.file.getCode().toLowerCase();
      File dir = new File(backupFolder);
      Functions.cleanPath(dir);
      this.db.setMetadataCacheFolder(backupFolder);
    }
    else
    {
      this.db.setMetadataCacheFolder(Functions.classFolder() + File.separatorChar + a.a("") + this.file.getCode().toLowerCase() + File.separatorChar + a.a(""));
    }
    // createSystemProperties runs once db exists, and before subconnections are created from this
    // system.
    createSystemProperties();
    this.db.createSubconnections(this);
    // The subconnection description is saved under the systems directory and named after the
    // system code; the returned text is kept for getSubConnectionsList.
    this.subConnectionsList = this.db.saveSubConnections(WFRConfig.systemsDir() + a.a("") + getCode() + a.a(""));
    this.subConnectionsName = new ArrayList(this.db.getSubConnections().keySet());
    this.config = WFRConfig.database();
    this.database = DBConnection.convert(this.file).getDBType();
    String pcap = WFRConfig.config().get(a.a(""), a.a(""));
    String pcapServer = WFRConfig.config().get(a.a(""), a.a(""));
    // The capture driver comes from configuration when set, otherwise from the database server
    // name.
    String driverName = pcap.length() > 0 ? pcap : this.db.getServer().trim();
    // Port 9192 stays in place whenever the configured value is not an integer, including when it
    // is empty.
    Integer port = Integer.valueOf(9192);
    try
    {
      port = new Integer(pcapServer);
    }
    catch (Exception ignored) {}
    this.cap = new WFRDigitalCapture(driverName, port);
    this.metadata = this.db.getMetaData();
  }

  public String getInfoData(DBConnection db)
    throws Exception
  {
    // Returns an empty string when no info query is set, when the query returns no row, or when it
    // fails; a failure is only logged.
    if (this.SQLInfoData.length() > 0)
    {
      String levelInformation = "";
      try
      {
        ResultSet rs = null;
        try
        {
          rs = db.getResultSet(this.SQLInfoData, 1);
          if (rs.next()) {
            // Only the first column of the first row is used, wrapped in surrounding text.
            levelInformation = a.a("") + rs.getString(1) + a.a("");
          }
        }
        finally
        {
          DBConnection.close(new Object[] { rs });
        }
      }
      catch (Exception e)
      {
        logger.error("", this.code, a.a(""), e);
      }
      return levelInformation;
    }
    return "";
  }

  public boolean isAuthChangePasswordEnabled()
  {
    return this.canChangePassword;
  }

  public String getSQLInfoData()
  {
    return this.SQLInfoData;
  }

  private void createForms(List<WFRForm> forms)
    throws Exception
  {
    // Unlike addForm(WFRForm), overwrites entries that share a code or GUID.
    for (WFRForm form : forms)
    {
      this.forms.put(form.getCodeStr(), form);
      this.formsByGuid.put(form.getGuid(), form);
    }
  }

  public ApplicationResources getApplicationResources()
  {
    return this.applicationResources;
  }

  public WFRImage getImage()
  {
    return this.image;
  }

  public List<String> getExternalForms()
  {
    return this.externalForms;
  }

  public boolean isLiveUpdateActivated()
  {
    return this.isLiveUpdateActivated;
  }

  public Map<String, WFRField> getAllFields()
  {
    // Returns the live map built by loadDefaults, keyed by upper-cased table and field.
    return this.defaults;
  }

  public Object getSystemConstant(DBConnection connection, HTMLInterface htmlInterface, String name, HttpServletRequest request)
    throws Exception
  {
    return getSystemConstant(connection, htmlInterface.getData(), htmlInterface.isDevelopmentMode(), name, request);
  }

  public synchronized void reloadMenus(DBConnection db)
    throws Exception
  {
    logger.info("", this.code, a.a(""));
    // Replaces the system's main connection with the caller's, so later getNewDBConnection calls
    // draw on this connection's properties.
    this.db = db;
    this.menus = createSystemMenus(db);
  }

  public abstract void updateSubconection(Integer number, String name, WFREFile subFile, Boolean save)
    throws Exception;

  public void checkSerial(DBConnection db)
    throws Exception
  {
    // Works on local copies, so this method never changes the fields loaded by loadSystem.
    String entityName = this.entityName;
    String serial = this.check;
    String sqlLimitDate = this.SQLLimitDate;
    String sqlEntityData = this.SQLEntityData;
    // With extra connections and the advanced flag off, the customer row for realCode overrides
    // the entity query, expiry query and serial. When no row exists, the values from loadSystem
    // stay in use.
    if ((this.file.getConnections().size() > 0) && 
      (!Functions.stringToBoolean(getAdvancedProperty(a.a("")))))
    {
      ResultSet rsCustomer = null;
      ResultSet rsEntity = null;
      try
      {
        rsCustomer = db.getResultSetParameterized(a.a(""), this.realCode);
        if (rsCustomer.next())
        {
          sqlEntityData = rsCustomer.getString(a.a(""));
          sqlLimitDate = rsCustomer.getString(a.a(""));
          serial = rsCustomer.getString(a.a(""));
        }
        // Queries of three characters or fewer count as empty and stop the check.
        if ((sqlEntityData == null) || (sqlEntityData.trim().length() <= 3)) {
          throw new WFRException(ExceptionMessage.ERROR_EMPTY_SQL_FOR_CUSTOMER_DATA);
        }
        if ((sqlLimitDate == null) || (sqlLimitDate.trim().length() <= 3)) {
          throw new WFRException(ExceptionMessage.ERROR_EMPTY_SQL_FOR_EXPIRATION);
        }
        // Both queries are decoded only when both carry the signature; if only one does, both are
        // run as stored.
        if ((isSignatured(sqlEntityData)) && (isSignatured(sqlLimitDate)))
        {
          sqlEntityData = Functions.xorDecrypt(Base64Decoder.decode(sqlEntityData.substring(3)));
          sqlLimitDate = Functions.xorDecrypt(Base64Decoder.decode(sqlLimitDate.substring(3)));
        }
        rsEntity = db.getResultSet(sqlEntityData);
        if (rsEntity.next()) {
          entityName = rsEntity.getString(1);
        }
      }
      finally
      {
        DBConnection.close(new Object[] { rsEntity, rsCustomer });
      }
    }
    WFRSerial wserial = new WFRSerial();
    wserial.setNomeEntidade(entityName);
    wserial.setCodigoSistema(this.realCode);
    ResultSet rs = null;
    try
    {
      rs = db.getResultSetParameterized(a.a(""), this.realCode);
      // When several rows are returned, the last non-null serial wins; with no rows the earlier
      // serial is kept.
      while (rs.next())
      {
        String cv = rs.getString(a.a(""));
        if (cv != null) {
          serial = cv;
        }
      }
    }
    finally
    {
      DBConnection.close(new Object[] { rs });
    }
    wserial.setChaveSerial(serial);
    Date dNow = Calendar.getInstance().getTime();
    Date compareTo = wserial.getDataValidade().getTime();
    // Fails when the current time is past the serial's expiry date.
    if (dNow.compareTo(compareTo) > 0) {
      throw new WFRSystemExpired(ExceptionMessage.ERROR_REGISTER_SYSTEM_EXPIRED, new Object[] { entityName });
    }
    ResultSet rsGetDate = null;
    try
    {
      rsGetDate = db.getResultSet(sqlLimitDate);
      // Also fails when any date returned by the expiry query is later than the serial's expiry;
      // null dates are skipped.
      while (rsGetDate.next())
      {
        Date dateTimestamp = rsGetDate.getDate(1);
        if ((dateTimestamp != null) && (dateTimestamp.compareTo(compareTo) > 0)) {
          throw new WFRSystemExpired(ExceptionMessage.ERROR_REGISTER_SYSTEM_EXPIRED, new Object[] { entityName });
        }
      }
    }
    finally
    {
      DBConnection.close(new Object[] { rsGetDate });
    }
  }

  public String getCode()
  {
    return this.code;
  }

  public String getSQLEntityData()
  {
    return this.SQLEntityData;
  }

  public boolean isUploadAllowedOnExternalForm()
  {
    return this.uploadAllowedOnExternalForm;
  }

  public MakerFlowComponents getMakerFlowComponents()
  {
    return this.makerFlowComponents;
  }

  public abstract WFRForm getForm();

  public Map<String, WFRForm> getForms()
  {
    return this.forms;
  }

  public boolean isLegacy()
  {
    // A non-empty advanced property decides the result; otherwise the system counts as legacy
    // exactly when its passport did not match.
    if (getAdvancedProperty(a.a("")).length() > 0) {
      return Functions.stringToBoolean(getAdvancedProperty(a.a("")));
    }
    return !this.freePassport;
  }

  public static WFRSystem getInstance(WFREFile file, boolean unloadable, boolean forceNoDatabase)
    throws Exception
  {
    try
    {
      // Resolution order: an unloadable request builds a database-backed system; next comes a
      // class found by WebrunClassLoader, then a class file in the class folder loaded with
      // Class.forName. A command-line system follows when the file parameter is true, and a
      // database-backed system is the last fallback.
      if (unloadable)
      {
        return new WFRDBSystem(file, forceNoDatabase);
      }
      // Class names are built from the file code in lower case and the real code in upper case.
      if (WebrunClassLoader.classFileExists(a.a("") + file.getCode().toLowerCase() + a.a("") + file.getRealCode().toUpperCase() + a.a("")))
      {
        Class c = WebrunClassLoader.forName(a.a("") + file.getCode().toLowerCase() + a.a("") + file.getRealCode().toUpperCase() + a.a(""));
        Constructor cons = c.getConstructor(new Class[] { WFREFile.class });
        return (WFRSystem)cons.newInstance(new Object[] { file });
      }
      File systemFile;
      if ((systemFile = new File(Functions.classFolder() + a.a("") + file.getCode().toLowerCase() + File.separatorChar + file.getRealCode().toUpperCase() + a.a(""))).exists())
      {
        Class systemClass = Class.forName(a.a("") + file.getCode().toLowerCase() + a.a("") + file.getRealCode().toUpperCase() + a.a(""));
        Constructor constructor = systemClass.getConstructor(new Class[] { WFREFile.class });
        return (WFRSystem)constructor.newInstance(new Object[] { file });
      }
      if (Functions.stringToBoolean(file.getParameter(a.a(""))))
      {
        return new CommandLineSystem(file);
      }
      return new WFRDBSystem(file, forceNoDatabase);
    }
    catch (Exception e)
    {
      // Constructor failures arrive wrapped in InvocationTargetException; the cause is rethrown so
      // callers see the system's own exception.
      if (((e instanceof InvocationTargetException)) && (e.getCause() != null) && (((e.getCause() instanceof Exception)))) {
        throw ((Exception)e.getCause());
      }
      throw e;
    }
  }

  public boolean isAuthControlEnabled()
  {
    // defaultAuthentication is fixed in create, while the advanced property is read on every call.
    return (this.defaultAuthentication) && 
      (!Functions.stringToBoolean(getAdvancedProperty(a.a(""))));
  }

  public abstract WFRReport getReport(String code, DBConnection db)
    throws Exception;

  public boolean isForCodeGeneration()
  {
    return this.forCodeGeneration;
  }

  public WFRField getField(String defaultName)
  {
    // Trimmed and upper-cased to match the keys written by loadDefaults.
    return this.defaults.get(defaultName.trim().toUpperCase());
  }

  public static boolean isProfessionalType()
  {
    return "".equals("");
  }

  public void addForm(WFRForm form)
  {
    // The first form registered for a code wins; a later form with the same code is ignored,
    // including its GUID.
    if (!this.forms.containsKey(form.getCodeStr()))
    {
      this.forms.put(form.getCodeStr(), form);
      this.formsByGuid.put(form.getGuid(), form);
    }
  }

  public void checkAPIVersion(String[] requiredVersionAnnotation, String currentVersionAnnotation)
    throws Exception
  {
    // Every required version is checked against the same current version, and the first
    // incompatible one throws.
    if ((requiredVersionAnnotation != null) && (requiredVersionAnnotation.length > 0)) {
      for (String requiredVersion : requiredVersionAnnotation) {
        checkAPIVersion(requiredVersion, currentVersionAnnotation);
      }
    }
  }

  public void addReport(WFRMenuReport reportAsMenu)
    throws Exception
  {
    // Keyed by the database code as a string, which is the map reportIsLoaded reads for numeric
    // codes.
    this.reports.put(String.valueOf(reportAsMenu.getDBCode()), reportAsMenu);
  }

  protected void createXMLForms(List<Element> listObjForm, boolean external)
    throws Exception
  {
    if (listObjForm != null) {
      for (Element objForm : listObjForm)
      {
        // Each form is built on the system's main connection; a duplicate code is dropped by
        // addForm, but setFormAsExternal still records the new form's code and GUID.
        WFRForm form = new WFRXMLForm(this, this.db, objForm);
        addForm(form);
        if (external) {
          setFormAsExternal(form);
        }
      }
    }
  }

  private void checkSerial(WFRData wfrData, PrintWriter out, HttpServletRequest request, boolean development, HTMLInterface interfaceHTML)
    throws Exception
  {
    // Only systems with a matching passport run the serial rule; the others go through the
    // database-backed check on the session connection.
    if (this.freePassport)
    {
      List actions = getActions(a.a(""));
      this.serialVerify = true;
      // When no action of this type exists, serialVerify stays true and the serial form is never
      // shown.
      if ((actions != null) && (!actions.isEmpty()))
      {
        WFRAction action = (WFRAction)actions.get(0);
        String ruleName = action.getParam(a.a(""));
        WFRRule rule = null;
        try
        {
          WFRRuleClient ruleClient = new WFRRuleClient(this, wfrData, out, request);
          WFRFormData emptyRow = new WFRFormData();
          // The first action's rule runs with an empty row inside a transaction, and its boolean
          // result becomes serialVerify.
          rule = this.ruleManager.getRuleClass(ruleName, ruleClient, wfrData.connection(), emptyRow, development);
          wfrData.connection().startTransactionIfNecessary();
          this.serialVerify = rule.execute().getBoolean();
          wfrData.connection().commitTransaction();
        }
        catch (Exception e)
        {
          logger.error("", this.code, a.a("") + ruleName + a.a(""), e);
          try
          {
            if (wfrData != null) {
              wfrData.connection().rollbackTransaction();
            }
          }
          catch (Exception f)
          {
            logger.error("", this.code, a.a("") + ruleName + a.a(""), f);
          }
          // Any rule failure is rolled back and surfaces as a rule exception naming the rule, so
          // logon stops.
          throw new WFRRuleException(ExceptionMessage.ERROR_RULE_EXECUTION_ON_SERIAL_CHECK, new Object[] { ruleName });
        }
      }
      // A failed check writes the serial form's open command to out and then throws an
      // informational exception, so the caller stops after the form is rendered.
      if ((!this.serialVerify) && (this.serialForm != null))
      {
        HTMLForm serialFormHTML = new HTMLForm(interfaceHTML, this, this.serialForm.getCodeStr(), wfrData, out, true, true, request);
        out.println("");
        out.println(serialFormHTML.getFormOpenCommand());
        out.println("");
        throw new WFRException(ExceptionMessage.INFO_SYSTEM_SERIAL_DEFINITION_TRY, new Object[] { getCode() });
      }
    }
    else
    {
      checkSerial(wfrData.connection());
    }
  }

  public WFRAccess getAccess()
  {
    try
    {
      String keyConnection = a.a("");
      // The connection key comes from the HTMLInterface stored on the current thread's request.
      HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
      if (request != null)
      {
        HTMLInterface interfaceWeb = (HTMLInterface)request.getAttribute(a.a(""));
        if ((interfaceWeb != null) && (interfaceWeb.getData() != null))
        {
          WFRData wfrData = interfaceWeb.getData();
          keyConnection = wfrData.getDataConnection();
          return getAccess(keyConnection, wfrData);
        }
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    // Without a current request or session data, or when lookup fails, the default entry added in
    // create is returned.
    return (WFRAccess)this.access.get(a.a(""));
  }

  public boolean getExternalAccess()
  {
    return this.externalAccess;
  }

  public WFRSystem(WFREFile file)
    throws Exception
  {
    // create runs inside this constructor, so overridden hooks see subclass fields before their
    // initializers have run.
    create(file);
  }

  public HTMLUpload getHtmlUpload()
  {
    return this.htmlUpload;
  }

  public long getDBVersion()
  {
    return this.dbVersion;
  }

  public Map<String, WFRDataType> getAllDataTypesByName()
  {
    return this.dataTypesByName;
  }

  protected void createAccessForms()
  {
    try
    {
      XPath sqlXPath = XPath.newInstance(a.a(""));
      // A driver-specific XML file is preferred, and the generic file is used when it does not
      // exist.
      String fileXml = WFRConfig.dir() + a.a("") + this.db.getDriverName() + a.a("");
      if (!new File(fileXml).exists()) {
        fileXml = WFRConfig.dir() + a.a("");
      }
      Document doc = Functions.parseXML(fileXml, null, false);
      List result = sqlXPath.selectNodes(doc);
      for (int i = 0; i < result.size(); i++)
      {
        // Every form found is marked manager-only and administrator-only before it is added; a
        // failure part-way through keeps the forms already added and is only logged.
        WFRForm accessForm = new WFRXMLForm(this, this.db, (Element)result.get(i));
        accessForm.setOnlyManager(true);
        accessForm.setProperty(ComponentProperty.IDIOMA_BASE, a.a(""));
        accessForm.setProperty(ComponentProperty.SOMENTE_ADMINISTRADOR, "");
        addForm(accessForm);
      }
    }
    catch (Exception e)
    {
      logger.error("", this.code, e);
    }
  }

  public List<String> getExternalRules()
  {
    return this.externalRules;
  }

  public String getConfig(String param)
  {
    // Settings are read from the section for this system's database type.
    return this.config.get(this.database, param);
  }

  public DBConnection getNewDBConnection()
    throws Exception
  {
    // Reuses the user and password of the main connection.
    return getNewDBConnection(this.db.getProperties().user, this.db.getProperties().password);
  }

  protected abstract List<WebrunProperties> createSystemDataTypes()
    throws Exception;

  private WFRAccess getAccess(String keyConnection, WFRData wfrData)
    throws Exception
  {
    // A blank key is replaced by the default key, so it shares the entry that create added.
    if ((keyConnection == null) || (keyConnection.trim().length() == 0)) {
      keyConnection = a.a("");
    }
    if (!this.access.containsKey(keyConnection))
    {
      synchronized (this.access)
      {
        // The second check under the lock means at most one WFRAccess is created per key; later
        // calls return the cached one.
        if (!this.access.containsKey(keyConnection))
        {
          WFRAccess access = new WFRAccess(this, wfrData.connection());
          this.access.put(keyConnection, access);
          return access;
        }
      }
    }
    return this.access.get(keyConnection);
  }

  public FlowMethodsManager getFlowMethodsManager()
  {
    return this.flowMethodsManager;
  }

  protected abstract List<WebrunProperties> createSystemDataDictionary()
    throws Exception;

  public WFRRuleManager getRuleManager()
  {
    return this.ruleManager;
  }

  public DBConnection getFRConnection(DBConnection db)
    throws Exception
  {
    // Same choice as getAccessConnection, except that extra connections always lead to a new
    // temporary connection, with no advanced flag involved.
    if ((db != null) && (db.existsSubconnection(a.a(""))))
    {
      DBConnection newDB = db.getSubconnection(a.a(""));
      return newDB;
    }
    if ((db != null) && (this.file.getConnections().size() <= 0)) {
      return db;
    }
    DBConnection newDB = getNewDBConnection();
    newDB.setTempConnection(true);
    return newDB;
  }

  public abstract Map<String, List<WFRAction>> getAllActions();

  /**
   * Unlike createJSXMLRulesFromFile, only active rules, those whose active element reads 1, record
   * an external name, and parse failures are thrown, not logged. jsManager is called once with the
   * rules from all files, and only when at least one was collected.
   */
  protected void createJSXMLRulesFromFileList(List<Element> listFiles, boolean external)
    throws Exception
  {
    if (this.externalRules == null) {
      this.externalRules = new ArrayList();
    }
    XPath xRuleActive = null;
    List applyRules = new ArrayList();
    if (listFiles != null) {
      for (Object objFile : listFiles)
      {
        Element file = (Element)objFile;
        XPath xFile = XPath.newInstance(a.a(""));
        List rules = xFile.selectNodes(file);
        for (Object objRule : rules)
        {
          Element rule = (Element)objRule;
          xRuleActive = XPath.newInstance(a.a(""));
          Element ruleActive;
          if (((ruleActive = Element.class.cast(xRuleActive.selectSingleNode(rule))) != null) && (Integer.parseInt(ruleActive.getTextTrim()) == 1))
          {
            applyRules.add(rule);
            if (external)
            {
              xRuleActive = XPath.newInstance(a.a(""));
              String exRule = ((Element)xRuleActive.selectSingleNode(rule)).getTextTrim();
              this.externalRules.add(exRule);
            }
          }
        }
      }
    }
    if (applyRules.size() > 0) {
      this.jsManager.createFromXML(applyRules);
    }
  }

  public static boolean isEnterpriseType()
  {
    return "".equals("");
  }

  public Object getSystemConstant(DBConnection db, HTMLInterface interfaceWeb, String name)
    throws Exception
  {
    return getSystemConstant(db, interfaceWeb.getData(), interfaceWeb.isDevelopmentMode(), name, null);
  }

  public boolean isDynamicallyImportJSRule()
  {
    return this.dynamicallyImportJSRule;
  }

  public boolean isReloadable()
  {
    // Returns true here; subclasses may override it. The result controls metadata caching, flow
    // component processing, report resolution, auto-deploy and rule deployment.
    return true;
  }

  protected void loadSystem(WebrunProperties file)
    throws Exception
  {
    try
    {
      // A version that cannot be converted leaves dbVersion at its default.
      if (file.getString(a.a("")) != null) {
        this.dbVersion = Functions.convertVersion(file.getString(a.a("")));
      }
    }
    catch (Exception ignored) {}
    logger.info("", this.code, a.a("") + file.getString(a.a("")) + a.a(""));
    this.description = file.getString(a.a(""));
    this.resume = file.getString(a.a(""));
    // The system image and the icon image are built from two integer properties on the main
    // connection.
    this.image = new WFRImage(this, this.db, file.getInt(a.a("")));
    this.iconImage = new WFRImage(this, this.db, file.getInt(a.a("")));
    this.SQLLimitDate = file.getString(a.a(""));
    this.SQLEntityData = file.getString(a.a(""));
    this.SQLInfoData = "";
    // The second read replaces the empty value set on the line before.
    this.SQLInfoData = file.getString(a.a(""), true);
    this.check = file.getString(a.a(""));
    boolean createVersionError = true;
    // Each edition branch compares passportCalculate for one or more version strings with the
    // check value's character sum and stops at the first match.
    if ("".equals(""))
    {
      // A 24-character check value is tested against the passport. A 25-character value leaves
      // freePassport false and suppresses the version error, so the serial queries below apply.
      if (this.check.length() == 24)
      {
        this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        if (!this.freePassport) {
          this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        }
      }
      else if (this.check.length() == 25)
      {
        this.freePassport = false;
        createVersionError = false;
      }
    }
    else if ("".equals(""))
    {
      if (this.check.length() == 24)
      {
        this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        if (!this.freePassport) {
          this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        }
        if (!this.freePassport) {
          this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        }
        if (!this.freePassport) {
          this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
        }
      }
      else if (this.check.length() == 25)
      {
        this.freePassport = false;
        createVersionError = false;
      }
    }
    else if ("".equals(""))
    {
      this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
      if (!this.freePassport) {
        this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
      }
    }
    else if ("".equals(""))
    {
      this.freePassport = (passportCalculate("", this.realCode, this.description, this.resume) == extractPassword(this.check));
    }
    // With any other length in the length-tested branches, freePassport stays false while the
    // error flag remains set, so construction fails here.
    if ((!this.freePassport) && (createVersionError)) {
      throw new WFRException(ExceptionMessage.ERROR_INVALID_VERSION, new Object[] { "" });
    }
    if (!this.freePassport)
    {
      // These checks mirror checkSerial but update the fields themselves, so later callers see the
      // decoded queries.
      if ((this.SQLEntityData == null) || (this.SQLEntityData.trim().length() <= 3)) {
        throw new WFRException(ExceptionMessage.ERROR_EMPTY_SQL_FOR_CUSTOMER_DATA);
      }
      if ((this.SQLLimitDate == null) || (this.SQLLimitDate.trim().length() <= 3)) {
        throw new WFRException(ExceptionMessage.ERROR_EMPTY_SQL_FOR_EXPIRATION);
      }
      if ((isSignatured(this.SQLEntityData)) && (isSignatured(this.SQLLimitDate)))
      {
        this.SQLEntityData = Functions.xorDecrypt(Base64Decoder.decode(this.SQLEntityData.substring(3)));
        this.SQLLimitDate = Functions.xorDecrypt(Base64Decoder.decode(this.SQLLimitDate.substring(3)));
      }
      ResultSet rs = null;
      try
      {
        rs = this.db.getResultSet(this.SQLEntityData);
        if (rs.next())
        {
          this.entityName = rs.getString(1);
          // The first column's name and the main table of the entity query are kept for the update
          // that setSerial builds.
          this.entityField = rs.getMetaData().getColumnName(1);
        }
        this.entityTable = WFRData.getMainTable(this.SQLEntityData);
      }
      finally
      {
        DBConnection.close(new Object[] { rs });
      }
    }
    // Forms and menus are created only after the passport and entity checks have passed.
    createForms(createFormList());
    this.menus = createSystemMenus(this.db);
    logger.info("", this.code, a.a("") + file.getString(a.a("")) + a.a(""));
  }

  public int getGuidCode(String guid)
  {
    // Math.abs leaves Integer.MIN_VALUE negative, so a GUID that hashes to that value yields a
    // negative code.
    return Math.abs(guid.hashCode());
  }

  public void createImagesFromFile(List<Element> listObjImages)
  {
    if (listObjImages != null) {
      try
      {
        // Each image element's Base64 text is written under the configured directory at a path
        // derived from the system code and the element's attribute. The first failure stops the
        // loop and is only logged.
        for (Element objImage : listObjImages)
        {
          String filePath = objImage.getAttribute(a.a("")).getValue();
          String fileName = WFRImage.getImagePath(this.code, filePath);
          Functions.saveBytesToFile(Functions.getFromBase64(objImage.getText()), WFRConfig.dir() + File.separatorChar + fileName);
        }
      }
      catch (Exception e)
      {
        logger.error("", this.code, Functions.handleUserErrorMessage(e, getResources()), e);
      }
    }
  }

  protected void create(WFREFile file, boolean createForms)
    throws Exception
  {
    // beforeCreate runs before any field is set here, so it can prepare state such as
    // forCodeGeneration.
    beforeCreate();
    this.file = file;
    this.code = file.getCode();
    // A code shorter than three characters throws StringIndexOutOfBoundsException here.
    this.realCode = this.code.substring(0, 3);
    this.dbAuthentication = Functions.stringToBoolean(file.getParameter(a.a("")));
    if (createForms)
    {
      this.forms = new HashMap();
      this.formsByGuid = new HashMap();
    }
    // The system is editable when its real code appears in the configured list.
    this.editable = WFRConfig.config().getList(a.a(""), a.a("")).contains(this.realCode);
    if (Functions.isDotNetPlatform()) {
      new File(WFRConfig.dir() + File.separator + a.a("")).mkdir();
    }
    // Images cached for this code are removed before the connection and system properties are
    // loaded.
    deleteImages();
    createConnection();
    String strPropertiesConfig = Functions.mapToString(WFRConfig.config().getMapStringItems(a.a("")), "", "\n").trim();
    // getProperty is first called after createConnection, which has already run
    // createSystemProperties.
    String strPropertiesSystem = getProperty(ComponentProperty.AVANCADO).trim();
    // The configuration's text comes first and the system's text follows, joined by a separator
    // only when both are non-empty; the combined text is parsed into the map in one step.
    if (strPropertiesConfig.length() > 0)
    {
      if (strPropertiesSystem.length() > 0) {
        strPropertiesSystem = "" + strPropertiesSystem;
      }
      strPropertiesSystem = strPropertiesConfig + strPropertiesSystem;
    }
    this.advancedProperties = Functions.stringToMap(strPropertiesSystem, "\n", "");
    // Built only after advancedProperties exists, because its constructor reads several advanced
    // properties.
    this.securityProperties = new SystemSecurityProperties();
    this.useGroupsDefaultPermission = Functions.stringToBoolean(getAdvancedProperty(a.a(""), ""));
    this.htmlUpload = new HTMLUpload(this);
    this.securityVersion = getAdvancedProperty(a.a(""), "");
    this.systemAdvancedProperties.disableShortcuts = Functions.stringToBoolean(getAdvancedProperty(a.a(""), a.a("")));
    this.systemAdvancedProperties.callOnClickOnFormEnter = Functions.stringToBoolean(getAdvancedProperty(a.a(""), a.a("")));
    this.importAllJSScripts = Functions.stringToBoolean(getAdvancedProperty(a.a(""), ""));
    this.dynamicallyImportJSRule = Functions.stringToBoolean(getAdvancedProperty(a.a("")));
    loadDefaults(createSystemDataTypes(), createSystemDataDictionary());
    this.applicationResources = new ApplicationResources(this, this.db);
    this.applicationResources.generateTranslationsFile();
    if (Functions.isDotNetPlatform()) {
      this.flowMethodsManager = new DotNetFlowMethodsManager(this);
    } else {
      this.flowMethodsManager = new FlowMethodsManager(this);
    }
    // Order matters: the manager receives the connection, compiles Java and then JavaScript
    // functions, and is then removed from the session.
    this.flowMethodsManager.setWebrunFunctions(this.db);
    this.flowMethodsManager.compileJavaFunctions();
    this.flowMethodsManager.compileJavascriptFunctions();
    this.flowMethodsManager.removeFromSession();
    this.jsManager = new WFRRuleJSSystemManager(this);
    setMakerFlowComponents(new MakerFlowComponents(this));
    if (isReloadable()) {
      getMakerFlowComponents().process();
    }
    // JavaScript rules are processed from the database only for database-backed systems.
    if ((this instanceof WFRDBSystem)) {
      this.jsManager.processRules(this.db);
    }
    this.ruleManager = new WFRRuleManager(this);
    // Each list is built from a newline-separated property; externalRules may be extended later by
    // the XML rule loaders.
    this.externalForms = Functions.stringToList(getProperty(ComponentProperty.FORMULARIOS_EXTERNOS), "\n");
    this.externalReports = Functions.stringToList(getProperty(ComponentProperty.RELATORIOS_EXTERNOS), "\n");
    this.externalRules = Functions.stringToList(getProperty(ComponentProperty.FLUXOS_EXTERNOS), "\n");
    this.webServicesRules = Functions.stringToList(getProperty(ComponentProperty.WEB_SERVICES), "\n");
    this.webRules = Functions.stringToList(getProperty(ComponentProperty.FLUXOS_WEB), "\n");
    // loadSystem reads the properties object filled during construction and runs the passport and
    // entity checks, then forms and menus.
    loadSystem(this.properties);
    this.fileTableExists = Functions.tableExists(a.a(""), this.db);
    // Default authentication applies when no action of the given type is defined and the
    // authentication property does not equal the value checked here.
    this.defaultAuthentication = ((getActions(a.a("")) == null) || (getActions(a.a("")).size() == 0)) && (!getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a("")));
    this.canChangePassword = (this.defaultAuthentication) || ((getActions(a.a("")) != null) && (getActions(a.a("")).size() > 0));
    boolean createDefaultAccess = isAuthControlEnabled();
    if (createDefaultAccess)
    {
      List loginActions = getActions(a.a(""));
      // Access forms are created only when authentication control is on and no action of the type
      // checked here exists.
      createDefaultAccess = (loginActions == null) || (loginActions.size() == 0);
    }
    if (createDefaultAccess) {
      createAccessForms();
    }
    // Default access entry on the build connection, used by getAccess() when no request data is
    // available.
    this.access.put(a.a(""), new WFRAccess(this, this.db));
    this.skin = new WFRSkin(this, getAccess());
    String jobControllerTmp = WFRConfig.config().get(a.a(""), a.a(""));
    if (jobControllerTmp.trim().length() == 0) {
      jobControllerTmp = "";
    }
    // Jobs run only when configuration enables them and all three required tables exist.
    this.isJobActivated = (Functions.stringToBoolean(jobControllerTmp)) && (Functions.tableExists(a.a(""), this.db)) && (Functions.tableExists(a.a(""), this.db)) && (Functions.tableExists(a.a(""), this.db));
    if (this.isJobActivated)
    {
      this.flowJob = new FlowJobController(this);
      // The first run starts immediately, followed by one run every 60,000 ms (one minute) at a
      // fixed rate.
      this.FLOW_JOB_CONTROLLER_TIMER.scheduleAtFixedRate(this.flowJob, 0L, 60000L);
      logger.info("", this.code, a.a(""));
    }
    else
    {
      logger.info("", this.code, a.a(""));
    }
    String advancedLiveUpdate = getAdvancedProperty(a.a(""));
    // Any non-empty value of the advanced property turns live update on.
    this.isLiveUpdateActivated = (advancedLiveUpdate.length() > 0);
    String formSerial = getProperty(ComponentProperty.FORMULARIO_DO_SERIAL);
    if ((formSerial.length() > 0) && (!formSerial.equals("")))
    {
      // The serial form is loaded through getForm, so it may come from loadForm, and is then
      // marked external so it can be opened before logon completes.
      this.serialForm = getForm(formSerial, this.db);
      setFormAsExternal(this.serialForm);
    }
    logger.debug(a.a(""));
    WEBSERVICE_EXPORTER.export(this, this.db);
    // Only the entries present before the loop are resolved; resolved codes are appended
    int length = this.externalForms.size();
    for (int i = 0; i < length; i++)
    {
      try
      {
        WFRForm form = getForm(this.externalForms.get(i), this.db);
        // A missing form is skipped silently, so the code list holds only the forms that resolved.
        this.externalForms.add(form.getCodeStr());
      }
      catch (Exception ignored) {}
    }
    length = this.externalReports.size();
    for (int ex = 0; ex < length; ex++)
    {
      String extReport = this.externalReports.get(ex);
      // Reloadable systems resolve each report code with a parameterized query on real code and
      // report; others read a key/value file under the configured directory. Query failures are
      // not caught here, so they abort construction.
      if (isReloadable())
      {
        ResultSet rsReport = null;
        try
        {
          rsReport = this.db.getResultSetParameterized(a.a(""), new Object[] { this.realCode, extReport });
          if (rsReport.next()) {
            this.externalReports.add(rsReport.getString(a.a("")));
          }
        }
        finally
        {
          DBConnection.close(new Object[] { rsReport });
        }
      }
      else
      {
        String filePath = WFRConfig.dir() + File.separator + a.a("") + File.separator + a.a("") + getCode().toLowerCase() + File.separator + a.a("");
        Map map = Functions.stringToMap(Functions.getFileContent(filePath).toString(), "\n", "");
        String reportCode = (String)map.get(extReport);
        this.externalReports.add(reportCode);
      }
    }
    // Auto-deploy needs the advanced flag, a reloadable system and no code generation.
    boolean autoDeploy = (Functions.stringToBoolean(getAdvancedProperty(a.a(""), ""))) && (isReloadable()) && (!isForCodeGeneration());
    if (autoDeploy) {
      new AutoDeploy(this).process();
    }
    boolean rebuildComponents = (Functions.stringToBoolean(getAdvancedProperty(a.a(""), ""))) && (isReloadable());
    if (rebuildComponents)
    {
      logger.debug("", this.code, a.a(""));
      // A file under the system's directory is deleted first, so the compile rebuilds it.
      new File(WFRConfig.dir() + a.a("") + getCode() + a.a("") + "" + a.a("")).delete();
      getMakerFlowComponents().compile();
      logger.debug("", this.code, a.a(""));
    }
    String file2 = WFRConfig.dir() + File.separator + a.a("") + File.separator + a.a("") + getRealCode().toLowerCase();
    // Embedded reports are assumed present when a folder or file named after the real code exists.
    this.hasEmbeddedReports = new File(file2).exists();
    this.multiplyUsingHighPrecisionValue = Functions.stringToBoolean(getAdvancedProperty(a.a(""), a.a("")));
    boolean deployAllRules = Functions.stringToBoolean(getAdvancedProperty(a.a("")));
    if ((isReloadable()) && (deployAllRules))
    {
      ResultSet rsObjectFlows = null;
      try
      {
        rsObjectFlows = this.db.getResultSet(a.a(""));
        // With the deploy-all flag on, every flow row is compiled through the rule manager.
        while (rsObjectFlows.next())
        {
          String debugCache = "";
          HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
          boolean debugging = false;
          boolean profiling = false;
          if (request != null)
          {
            DebugManager debug = DebugManager.getDebugManager(request.getSession().getId(), this);
            ProfileManager profile = ProfileManager.getProfileManager(this, request.getSession().getId());
            // A debug session takes precedence over profiling; only an active session on the
            // current request adds a cache suffix.
            if (debug.isActive())
            {
              debugging = true;
              debugCache = a.a("") + debug.getSessionID();
            }
            else if (profile.isActive())
            {
              profiling = true;
              debugCache = a.a("") + profile.getSessionID();
            }
          }
          try
          {
            this.ruleManager.create(this.db, rsObjectFlows.getString(a.a("")), debugCache, true, true, debugging, profiling, true);
          }
          catch (Exception ignored) {}
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        DBConnection.close(new Object[] { rsObjectFlows });
      }
    }
    manageUploadOnExternalForms();
    afterCreate();
    // The build connection is closed once construction finishes; later work obtains connections
    // through getNewDBConnection, which uses this connection's properties and pool settings.
    this.db.closeConnection();
  }

  public boolean hasEmbeddedReports()
  {
    return this.hasEmbeddedReports;
  }

  public WFRDigitalCapture getDigitalCapture()
  {
    return this.cap;
  }

  protected void beforeCreate()
    throws Exception
  {}

  public static boolean isExtremeType()
  {
    return "".equals("");
  }

  public List<String> getSubConnectionsName()
  {
    return this.subConnectionsName;
  }

  public static WFRSystem getInstance(WFREFile file)
    throws Exception
  {
    return getInstance(file, false, false);
  }

  public boolean importAllJSScripts()
  {
    return this.importAllJSScripts;
  }

  public boolean reportIsLoaded(String code)
    throws Exception
  {
    // Both maps are checked for presence, but only one is read afterwards: "15" stored only in
    // reportsByName counts as present, yet reports.get("15") is null and the result is false.
    boolean loaded = (this.reports.containsKey(code)) || (this.reportsByName.containsKey(code));
    if (loaded)
    {
      Object obj = null;
      if (Functions.isNumeric(code)) {
        obj = this.reports.get(code);
      } else {
        obj = this.reportsByName.get(code);
      }
      // Menu reports answer with their own loaded flag; any other non-null entry counts as loaded.
      if ((obj instanceof WFRMenuReport)) {
        return ((WFRMenuReport)obj).isLoaded();
      }
      return obj != null;
    }
    return loaded;
  }

  public void setSerial(HttpServletRequest request, String nome, String serial)
    throws Exception
  {
    WFRData wfrData = (WFRData)WFRData.class.cast(request.getSession().getAttribute(""));
    DBConnection db = null;
    try
    {
      // A new connection is opened from the session's data, or from the HTMLInterface instance
      // when the session holds none, and closed in the finally block.
      if (wfrData == null) {
        db = HTMLInterface.getInstance(request, this.code).getData().connection().getNewDBConnection();
      } else {
        db = wfrData.connection().getNewDBConnection();
      }
      WFRSerial wserial = new WFRSerial();
      wserial.setNomeEntidade(nome);
      wserial.setCodigoSistema(this.realCode);
      wserial.setChaveSerial(serial);
      db.startTransaction();
      PreparedStatement ps = null;
      try
      {
        try
        {
          // The serial is written for this real code, then the entity name is written into the
          // table and column that loadSystem found, both in one transaction.
          ps = db.getPreparedStatement(a.a(""));
          ps.setString(1, serial);
          ps.setString(2, this.realCode);
          ps.execute();
        }
        finally
        {
          DBConnection.close(new Object[] { ps });
        }
        ps = null;
        try
        {
          String sql = a.a("") + this.entityTable + a.a("") + this.entityField + a.a("");
          ps = db.getPreparedStatement(sql);
          ps.setString(1, nome);
          ps.execute();
        }
        finally
        {
          DBConnection.close(new Object[] { ps });
        }
        db.commitTransaction();
      }
      catch (Exception e)
      {
        logger.error("", getCode(), e);
        // Failures are rolled back and logged but not rethrown, so the in-memory update below can
        // still run.
        db.rollbackTransaction();
      }
      // The in-memory entity name and check value change only when the file has no extra
      // connections, or has them with the advanced flag on.
      if (((this.file.getConnections().size() > 0) && (Functions.stringToBoolean(getAdvancedProperty(a.a(""))))) || (this.file.getConnections().size() == 0))
      {
        this.entityName = nome;
        this.check = serial;
      }
      request.getSession().removeAttribute("");
    }
    finally
    {
      DBConnection.closeObject(new Object[] { db });
    }
  }

  public String getFolderSettingsCode()
  {
    // Folder name under the configuration directory where close looks for subconnection files.
    return this.code + a.a("");
  }

  public Object getSystemConstant(DBConnection db, WFRData wfrData, boolean development, String name, HttpServletRequest request)
    throws Exception
  {
    if (request == null) {
      // Falls back to the request bound to the current thread, which may also be null.
      request = HTMLInterface.CURRENT_REQUEST.get();
    }
    Object obj = null;
    // Names are compared ignoring case; a name that matches no branch returns null.
    if (name.equalsIgnoreCase(a.a("")))
    {
      obj = new java.sql.Date(new Date().getTime());
    }
    else if (name.equalsIgnoreCase(a.a("")))
    {
      obj = new Timestamp(new Date().getTime());
    }
    else if ((!name.equalsIgnoreCase(a.a(""))) && (!name.equalsIgnoreCase(a.a(""))) && (!name.equalsIgnoreCase(a.a(""))))
    {
      // The next pair of names returns the user's login, and the pair after that returns a value
      // that depends on whether the user is a root manager.
      if ((!name.equalsIgnoreCase(a.a(""))) && (!name.equalsIgnoreCase(a.a(""))))
      {
        if ((!name.equalsIgnoreCase(a.a(""))) && (!name.equalsIgnoreCase(a.a(""))))
        {
          if (name.equalsIgnoreCase(a.a("")))
          {
            obj = new java.sql.Date(new Date().getTime());
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = new java.sql.Date(new Date().getTime());
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            SimpleDateFormat sdf;
            // The current date is formatted with a pattern and parsed as an int; a pattern that
            // produces non-digits throws NumberFormatException.
            obj = Integer.valueOf(Integer.parseInt((sdf = new SimpleDateFormat(a.a(""))).format(new Date())));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            SimpleDateFormat sdf;
            obj = Integer.valueOf(Integer.parseInt((sdf = new SimpleDateFormat(a.a(""))).format(new Date())));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            SimpleDateFormat sdf;
            obj = Integer.valueOf(Integer.parseInt((sdf = new SimpleDateFormat(a.a(""))).format(new Date())));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = new RandomGUID().toString();
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            // Connection identifiers come from the session's connection, not from the db argument.
            obj = wfrData.connection().getConnectionID();
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = wfrData.connection().getConnectionGUID();
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = wfrData.getHtmlInterface().getRemoteAddress();
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = wfrData.getHtmlInterface().getRemoteHost();
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            // Math.round over random times 9 gives a value from 0 to 9; the branches below widen
            // this to 99, 999, up to 999999.
            obj = Long.valueOf(Math.round(Math.random() * 9.0D));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = Long.valueOf(Math.round(Math.random() * 99.0D));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = Long.valueOf(Math.round(Math.random() * 999.0D));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = Long.valueOf(Math.round(Math.random() * 9999.0D));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = Long.valueOf(Math.round(Math.random() * 99999.0D));
          }
          else if (name.equalsIgnoreCase(a.a("")))
          {
            obj = Long.valueOf(Math.round(Math.random() * 999999.0D));
          }
          else if ((!name.equalsIgnoreCase(a.a(""))) && (!name.equalsIgnoreCase(a.a(""))))
          {
            if (name.equalsIgnoreCase(a.a("")))
            {
              obj = getDescription();
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              // Prefixed names carry their argument after a separator; the first argument is used
              // as the key for this database type's configuration.
              String extRule = name.split("")[1].trim();
              obj = getConfig(extRule);
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              // Section and key are the second and third parts of the name.
              String section = name.split("")[1].trim();
              String key = name.split("")[2].trim();
              obj = WFRConfig.config().get(section, key);
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              String extRule = name.split("")[1].trim();
              obj = getProperty(ComponentProperty.getByDescription(extRule));
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              String extRule = name.split("")[1].trim();
              obj = getAdvancedProperty(extRule);
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              String[] ref;
              String extRule = (ref = name.split(""))[1].trim();
              String fldName = "";
              // All parts after the form reference are joined back with a separator to form the
              // field name, so the field part may itself contain separators.
              for (int i = 2; i < ref.length; i++)
              {
                if (fldName.length() != 0) {
                  fldName = fldName + a.a("");
                }
                fldName = fldName + ref[i].trim();
              }
              WFRForm form = null;
              // A 32-character GUID without separators is rewritten to the stored GUID format
              if ((!Functions.isNumeric(extRule)) && (!extRule.startsWith(a.a(""))) && (extRule.length() == 32)) {
                extRule = a.a("") + extRule.subSequence(0, 8) + a.a("") + extRule.subSequence(8, 12) + a.a("") + extRule.subSequence(12, 16) + a.a("") + extRule.subSequence(16, 20) + a.a("") + extRule.substring(20) + a.a("");
              }
              form = getForm(extRule, db);
              // The value is read from the session's current result set for that form and is null
              // when the form has no data.
              ResultSet formData = wfrData.getFormResultSet(form.getCodeStr());
              if (wfrData.hasData(formData)) {
                obj = formData.getObject(fldName);
              }
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              String extRule = name.split("")[1].trim();
              Object sessionValue = request.getSession().getAttribute(extRule);
              // Variant values are unwrapped before use.
              obj = (sessionValue instanceof Variant) ? ((Variant)sessionValue).getObject() : sessionValue;
              if ((obj instanceof Date))
              {
                Date d = Date.class.cast(obj);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                // Calendar fields 11, 12 and 13 are hour of day, minute and second, so a value at
                // 00:00:00 stays a Date while one at 14:30:00 becomes a Timestamp.
                if ((c.get(11) > 0) || (c.get(12) > 0) || (c.get(13) > 0)) {
                  obj = new Timestamp(d.getTime());
                }
              }
            }
            else if (name.toLowerCase().startsWith(a.a("")))
            {
              String extRule = name.split("")[1].trim();
              try
              {
                WFRRuleClient ruleClientWeb = new WFRRuleClient(this, wfrData, new PrintWriter(new StringWriter()), request);
                WFRFormData emptyRow = new WFRFormData();
                // The named rule runs with an empty row inside a transaction, and its result
                // becomes the constant.
                WFRRule executeRule = this.ruleManager.getRuleClass(extRule, ruleClientWeb, wfrData.connection(), emptyRow, development);
                wfrData.connection().startTransactionIfNecessary();
                Variant result = executeRule.execute();
                wfrData.connection().commitTransaction();
                obj = result.getObject();
                if ((obj instanceof Date))
                {
                  Date d = Date.class.cast(obj);
                  Calendar c = Calendar.getInstance();
                  c.setTime(d);
                  if ((c.get(11) > 0) || (c.get(12) > 0) || (c.get(13) > 0)) {
                    obj = new Timestamp(d.getTime());
                  }
                }
              }
              catch (Exception e)
              {
                // A failing rule is rolled back and logged, and the constant stays null.
                wfrData.connection().rollbackTransaction();
                logger.error("", this.code, a.a("") + extRule + a.a(""), e);
              }
            }
            else if ((name.toLowerCase().startsWith(a.a(""))) && (request != null))
            {
              String extRule = name.split("")[1].trim();
              WFRForm systemForm;
              WFRComponent component;
              // The form is named by a request parameter and the component by the constant's
              // argument; the value is the request parameter built from the component's code, and
              // an empty value becomes null.
              if (((systemForm = wfrData.getSystem().getForm(request.getParameter(a.a("")), wfrData.connection())) != null) && ((component = systemForm.getComponentByName(extRule)) != null))
              {
                String fldName = request.getParameter(a.a("") + component.getCode());
                if ((fldName != null) && (fldName.length() == 0)) {
                  fldName = null;
                }
                obj = fldName;
              }
            }
          }
          else
          {
            obj = getRealCode();
          }
        }
        else
        {
          if (db.getAccessUser().isRootManager()) {
            obj = "";
          } else {
            obj = "";
          }
        }
      }
      else
      {
        obj = db.getAccessUser().getLogin();
      }
    }
    else
    {
      obj = db.getAccessUser().getCode();
    }
    return obj;
  }

  public String getAdvancedProperty(String property)
  {
    // Absent keys yield an empty string, which the callers treat as a false flag or an unset
    // value.
    if (this.advancedProperties.containsKey(property)) {
      return this.advancedProperties.get(property);
    }
    return "";
  }

  public String getEntityName()
    throws Exception
  {
    return this.entityName;
  }

  protected void createServerXMLRules(List<Element> listRules, boolean external)
  {
    if (this.externalRules == null) {
      this.externalRules = new ArrayList();
    }
    try
    {
      if (listRules != null)
      {
        XPath xRuleActive = null;
        for (Object objRule : listRules)
        {
          Element rule = (Element)objRule;
          xRuleActive = XPath.newInstance(a.a(""));
          Element ruleActive;
          // Only rules whose active element reads 2 are created on the server rule manager;
          // external names are recorded only for those. Failures are logged, not thrown.
          if (((ruleActive = Element.class.cast(xRuleActive.selectSingleNode(rule))) != null) && (Integer.parseInt(ruleActive.getTextTrim()) == 2))
          {
            this.ruleManager.createFromXML(this.db, rule);
            if (external)
            {
              xRuleActive = XPath.newInstance(a.a(""));
              String exRule = ((Element)xRuleActive.selectSingleNode(rule)).getTextTrim();
              this.externalRules.add(exRule);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("", this.code, Functions.handleUserErrorMessage(e, getResources()), e);
    }
  }

  public boolean isReloadFunctionEnabled()
  {
    // Reloading is offered only for reloadable systems without extra connections.
    return (isReloadable()) && (this.file.getConnections().size() == 0);
  }

  public void setMakerFlowComponents(MakerFlowComponents makerFlow)
  {
    this.makerFlowComponents = makerFlow;
  }

  public WFRField getField(String defaultAttribute, String table, String field)
  {
    String extension = "";
    // A table carrying a prefix keeps the prefix and separator in front of every key built below,
    // and only the rest is treated as the table.
    if ((table != null) && (table.contains("")))
    {
      int posArr = table.indexOf("");
      extension = table.substring(0, posArr + 1);
      table = table.substring(posArr + 1);
    }
    WFRField forcedAttribute = null;
    // A key that includes the default attribute is tried first and wins when present; otherwise
    // the plain table-and-field key is used.
    if ((defaultAttribute != null) && (defaultAttribute.length() > 0))
    {
      forcedAttribute = (WFRField)this.defaults.get((extension + defaultAttribute + a.a("") + table + a.a("") + field).toUpperCase());
      if (forcedAttribute != null) {
        return forcedAttribute;
      }
    }
    return (WFRField)this.defaults.get((extension + table + a.a("") + field).toUpperCase());
  }

  public String getEntityName(WFRData wfrData)
    throws Exception
  {
    // Without session data, or when the customer row is missing or empty, the entity name loaded
    // at startup is returned.
    if (wfrData != null)
    {
      DBConnection db = wfrData.connection();
      ResultSet rsCustomer = null;
      try
      {
        rsCustomer = db.getResultSetParameterized(a.a(""), this.realCode);
        if (rsCustomer.next())
        {
          String tmpSQLEntityData = rsCustomer.getString(a.a(""));
          if ((tmpSQLEntityData != null) && (tmpSQLEntityData.length() > 0))
          {
            String entityName = tmpSQLEntityData;
            // An unsigned value is returned as stored; a signed one is decoded and run, and if
            // that query returns no row the stored text itself is returned.
            if (isSignatured(tmpSQLEntityData))
            {
              tmpSQLEntityData = Functions.xorDecrypt(Base64Decoder.decode(tmpSQLEntityData.substring(3)));
              ResultSet rsEntity = null;
              try
              {
                rsEntity = db.getResultSet(tmpSQLEntityData);
                if (rsEntity.next()) {
                  entityName = rsEntity.getString(1);
                }
              }
              finally
              {
                DBConnection.close(new Object[] { rsEntity });
              }
            }
            return entityName;
          }
        }
      }
      finally
      {
        DBConnection.close(new Object[] { rsCustomer });
      }
    }
    return getEntityName();
  }

  public void close()
  {
    // Up to ten numbered subconnection properties are scanned; for each non-empty one, a pool
    // named after the main pool id plus the connection's name is closed.
    for (int i = 1; i <= 10; i++)
    {
      ComponentProperty property = ComponentProperty.getByDescription(a.a("") + i + a.a(""));
      if ((property != null) && (getProperty(property).length() > 0))
      {
        try
        {
          String fileNum = getProperty(ComponentProperty.getByDescription(a.a("") + i + a.a("")));
          WFREFile wfreFile;
          File file;
          // The subconnection definition is read from a file under the settings folder when one
          // exists, otherwise from the property's text.
          if ((file = new File(WFRConfig.configDir() + a.a("") + getFolderSettingsCode() + a.a(""), fileNum + a.a(""))).exists())
          {
            logger.info("", getCode(), a.a("") + file.getAbsoluteFile());
            wfreFile = new WFREFile(file);
          }
          else
          {
            StringBuilder stringUpdate = new StringBuilder(getProperty(ComponentProperty.getByDescription(a.a("") + i + a.a(""))));
            wfreFile = new WFREFile(stringUpdate);
            wfreFile.setName(fileNum);
          }
          if (this.poolProperties != null) {
            DBPool.close(this.poolProperties.id + wfreFile.getName());
          }
        }
        catch (Exception e)
        {
          // A failure on one subconnection is logged and the loop moves on to the next index.
          logger.error("", getCode(), e);
        }
      }
    }
    try
    {
      // Closes the main pool; a failure here, including one caused by a null pool, is ignored so
      // the timer and jobs still stop.
      DBPool.close(this.poolProperties);
    }
    catch (Exception ignored) {}
    this.FLOW_JOB_CONTROLLER_TIMER.cancel();
    if (this.flowJob != null) {
      this.flowJob.killAll();
    }
    this.closed = true;
  }

  public void loadDataDictonary()
    throws Exception
  {
    // Replaces the data type and field maps with ones built from a fresh read of the hooks.
    loadDefaults(createSystemDataTypes(), createSystemDataDictionary());
  }

  public Map<String, WFRForm> getFormsClone()
  {
    // HashMap.clone copies the map but not the forms, so the forms themselves are still shared.
    return (Map)this.forms.clone();
  }

  public DBConnection getNewDBConnection(String user, String password, String argSubconnection, WFRData wfrData)
    throws Exception
  {
    boolean defaultCursor = false;
    boolean openTransactionControlSubConnection = false;
    if (getAdvancedProperty(a.a("")).length() > 0) {
      openTransactionControlSubConnection = Functions.stringToBoolean(getAdvancedProperty(a.a("")));
    }
    if (getAdvancedProperty(a.a("")).length() > 0) {
      defaultCursor = Functions.stringToBoolean(getAdvancedProperty(a.a("")));
    }
    // A non-empty file parameter forces the default cursor on, whatever the advanced property
    // says.
    if (this.file.getParameter(a.a("")).length() > 0) {
      defaultCursor = true;
    }
    DBConnection connection = null;
    if ((argSubconnection != null) && (argSubconnection.length() > 0))
    {
      // An unknown subconnection name is logged and rejected. A known one gets a connection built
      // directly from its file, not from the pool, and the session data switches to that file.
      if (!this.file.getConnections().containsKey(argSubconnection))
      {
        logger.error("", this.code, a.a("") + argSubconnection + a.a(""));
        throw new WFRException(ExceptionMessage.ERROR_ENTITY_NOT_FOUND, new Object[] { argSubconnection });
      }
      connection = DBConnection.createConnection(this.file.getConnections().get(argSubconnection));
      if (wfrData != null) {
        wfrData.setFile(this.file.getConnections().get(argSubconnection));
      }
      logger.debug("", this.code, a.a("") + ((WFREFile)this.file.getConnections().get(argSubconnection)).getFile() + a.a(""));
    }
    if (connection == null) {
      // Without a subconnection, the connection comes from the main connection's pool, using pool
      // settings that getPoolProperties creates on first use.
      connection = this.db.getNewDBConnection(Boolean.valueOf(defaultCursor), getPoolProperties(), Boolean.valueOf(openTransactionControlSubConnection), user, password, this.dbAuthentication);
    }
    if ((getAdvancedProperty(a.a("")).length() > 0) && (Functions.stringToBoolean(getAdvancedProperty(a.a(""))))) {
      connection.setOpenCursorOnNewPage(true);
    }
    // The page limit is applied only when the advanced property is numeric; any other value is
    // ignored.
    if ((getAdvancedProperty(a.a("")).length() > 0) && (Functions.isNumeric(getAdvancedProperty(a.a("")))))
    {
      int maxPages = Integer.parseInt(getAdvancedProperty(a.a("")));
      connection.setMaxPages(maxPages);
    }
    if (getAdvancedProperty(a.a("")).length() > 0) {
      connection.controlSubConnectionsTransactions(Functions.stringToBoolean(getAdvancedProperty(a.a(""))));
    }
    connection.setWfreFile(getFile());
    connection.setMetadataCacheFolder(this.db.getMetadataCacheFolder());
    // New connections may read the metadata cache of non-reloadable systems but never write it.
    connection.setUseMetadataCache(!isReloadable());
    connection.setSaveMetadataCache(false);
    return connection;
  }

  public WFRData logon(String user, String password, String sendingEntity, boolean checkPlainPassword, String sessionID, String remoteAddress, boolean foundation, PrintWriter out, HttpServletRequest request, HTMLInterface htmlInterface)
    throws Exception
  {
    WFRData data = null;
    ResultSet rs = null;
    ResultSet rsAccess = null;
    WFRData wfrData = null;
    boolean pass = false;
    try
    {
      // With database authentication, the typed credentials are written into a copy of the local
      // file. The copy is saved once in the temporary folder under its MD5 name and reused when it
      // already exists, and the plain password check is skipped.
      if (this.dbAuthentication)
      {
        data = new WFRData(this, htmlInterface, user, password, sendingEntity);
        checkPlainPassword = false;
        WFREFile newFile = new WFREFile(this.file.getLocalFile());
        newFile.setParameter(this.config.get(this.database, a.a("")), user);
        newFile.setParameter(this.config.get(this.database, a.a("")), password);
        File file2;
        if (!(file2 = new File(Functions.temporaryFolder() + File.separatorChar + a.a("") + File.separatorChar + newFile.caculateMemoryMD5() + a.a(""))).exists()) {
          newFile.saveAs(file2);
        } else {
          newFile = new WFREFile(file2);
        }
        data.setFile(newFile);
      }
      else
      {
        data = new WFRData(this, htmlInterface, sendingEntity);
      }
      wfrData = data;
      // With this flag, a second WFRData serves access checks and is registered as a subconnection
      // of the main one; otherwise both variables hold the same object.
      if (Functions.stringToBoolean(getAdvancedProperty(a.a(""))))
      {
        if (this.dbAuthentication)
        {
          wfrData = new WFRData(this, htmlInterface, user, password);
          WFREFile newFile = new WFREFile(this.file.getLocalFile());
          newFile.setParameter(this.config.get(this.database, a.a("")), user);
          newFile.setParameter(this.config.get(this.database, a.a("")), password);
          File file2;
          if (!(file2 = new File(Functions.temporaryFolder() + File.separatorChar + a.a("") + File.separatorChar + newFile.caculateMemoryMD5() + a.a(""))).exists()) {
            newFile.saveAs(file2);
          } else {
            newFile = new WFREFile(file2);
          }
          wfrData.setFile(newFile);
        }
        else
        {
          wfrData = new WFRData(this, htmlInterface);
        }
        data.connection().createSubconnection(a.a(""), wfrData.connection());
      }
      // The session holds the access data only while the serial check runs.
      if (request != null) {
        request.getSession().setAttribute("", wfrData);
      }
      checkSerial(wfrData, out, request, foundation, htmlInterface);
      if (request != null) {
        request.getSession().removeAttribute("");
      }
      // From here on, failures close the access data, because its connection has been used.
      pass = true;
      WFRAccessUser accessUser = null;
      WFRRule rule = null;
      boolean externalUser = true;
      // The built-in default user is accepted only for one authentication setting and one exact
      // user and password pair.
      if ((getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a(""))) && (user.equals(a.a(""))) && (password.equals(a.a(""))))
      {
        accessUser = WFRAccessUser.DEFAULT_USER;
      }
      else
      {
        if ((password.indexOf(a.a("")) != -1) || (user.indexOf(a.a("")) != -1)) {
          throw new WFRUserNotLogged(ExceptionMessage.ERROR_LOGON_INVALID_CHARACTERS);
        }
        if ((user.length() == 0) || (password.length() == 0)) {
          throw new WFRUserNotLogged(ExceptionMessage.ERROR_EMPTY_USER_OR_PASSWORD, new Object[] { user, password });
        }
        // Starting at -1 means that with no login rule the result is numeric and non-zero, and
        // internalPassword stays true, so the internal table check applies.
        Variant ruleResult = new Variant(-1L);
        boolean internalPassword = true;
        String ruleName = null;
        List actions;
        if (((actions = getActions(a.a(""))) != null) && (actions.size() > 0))
        {
          WFRAction action = (WFRAction)actions.get(0);
          ruleName = action.getParam(a.a(""));
        }
        if (ruleName != null) {
          try
          {
            WFRRuleClient ruleClient = new WFRRuleClient(this, wfrData, out, request);
            WFRFormData emptyRow = new WFRFormData();
            rule = this.ruleManager.getRuleClass(ruleName, ruleClient, wfrData.connection(), emptyRow, foundation);
            internalPassword = false;
            wfrData.connection().startTransactionIfNecessary();
            // The login rule receives user and password. Only compile errors are rolled back and
            // rethrown here; other failures reach the outer catch.
            ruleResult = rule.execute(new Variant[] { VariantPool.get(user), VariantPool.get(password) });
            wfrData.connection().commitTransaction();
          }
          catch (WFRCompileException e)
          {
            logger.error("", this.code, a.a("") + ruleName + a.a(""), e);
            try
            {
              if (wfrData != null) {
                wfrData.connection().rollbackTransaction();
              }
            }
            catch (Exception f)
            {
              logger.error("", this.code, a.a("") + ruleName + a.a(""), f);
            }
            throw e;
          }
        }
        // A non-numeric result is taken as the login to check internally, without a password
        // check. A result of 0 also selects the internal check.
        if (!Functions.isNumeric(ruleResult.getString()))
        {
          user = ruleResult.getString();
          checkPlainPassword = false;
          internalPassword = true;
        }
        else if (ruleResult.getLong().longValue() == 0L)
        {
          internalPassword = true;
        }
        if (!internalPassword)
        {
          // For rule-based logins, -1 denies access and -9 marks a remote user; any other number
          // is passed to getUser as the user's id.
          if (ruleResult.getLong().longValue() == -1L) {
            throw new WFRUserNotLogged(ExceptionMessage.ERROR_SYSTEM_ACCESS_DENIED, new Object[] { user, password, getDescription() });
          }
          boolean remoteUser = false;
          if (ruleResult.getLong().longValue() == -9L) {
            remoteUser = true;
          }
          wfrData.connection().setSession(getRealCode(), user, user, sessionID, remoteAddress);
          accessUser = getAccess(sendingEntity, data).getUser(user, data.connection(), ruleResult.getLong().intValue(), 'N', -1, new java.sql.Date(new Date().getTime()), remoteUser);
        }
        else
        {
          rs = wfrData.connection().getResultSetParameterized2(a.a(""), user);
          if (!rs.next())
          {
            // A login containing the domain separator must match exactly. Otherwise the first
            // stored login that ends with the separator plus the typed name is adopted, such as a
            // login formed from a prefix, the separator and the typed name.
            if (user.contains(a.a(""))) {
              throw new WFRUserNotLogged(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, new Object[] { user, password });
            }
            DBConnection.close(new Object[] { rs });
            rs = wfrData.connection().getResultSetParameterized2(a.a(""), a.a("") + user);
            boolean userFound = false;
            while (rs.next()) {
              if (rs.getString(a.a("")).endsWith(a.a("") + user))
              {
                user = rs.getString(a.a(""));
                userFound = true;
                break;
              }
            }
            if (!userFound) {
              throw new WFRUserNotLogged(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, new Object[] { user, password });
            }
          }
          boolean accessControl = checkPlainPassword;
          if (accessControl && request != null)
          {
            Object decode = request.getAttribute(a.a(""));
            // The password check is also skipped when the request carries an attribute equal to
            // the typed password.
            accessControl = !password.equals(decode);
          }
          if (accessControl)
          {
            // Domain users are validated by binding to the directory
            if (user.contains(a.a("")))
            {
              String domain = user.split(a.a(""))[0];
              String login = user.split(a.a(""))[1];
              Hashtable<String, String> env = new Hashtable<>();
              env.put(a.a(""), a.a(""));
              env.put(a.a(""), login + a.a("") + domain);
              env.put(a.a(""), password);
              env.put(a.a(""), a.a(""));
              env.put(a.a(""), a.a("") + domain + a.a("") + a.a("") + domain);
              try
              {
                DirContext context = new InitialDirContext(env);
                context.close();
              }
              catch (Exception ldapError)
              {
                throw new WFRUserNotLogged(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, new Object[] { user, password });
              }
            }
            else if (!Functions.MD5AsString(rs.getString(a.a("")) + password).equals(rs.getString(a.a(""))))
            {
              throw new WFRUserNotLogged(ExceptionMessage.ERROR_INVALID_USER_OR_PASSWORD, new Object[] { user, password });
            }
          }
          wfrData.connection().setSession(getRealCode(), user, user, sessionID, remoteAddress);
          accessUser = getAccess(sendingEntity, wfrData).getUser(user, wfrData.connection());
          if (!accessUser.isManagerOf(getCode()))
          {
            // Non-managers need an access row for their id and this system, with one column equal
            // to the expected value; another column decides whether they may log in from outside.
            rsAccess = wfrData.connection().getResultSetParameterized(a.a(""), new Object[] { Integer.valueOf(rs.getInt(a.a(""))), getRealCode() });
            if (!rsAccess.next()) {
              throw new WFRUserNotLogged(ExceptionMessage.ERROR_SYSTEM_ACCESS_DENIED, new Object[] { user, password, getDescription() });
            }
            if (!rsAccess.getString(a.a("")).equals("")) {
              throw new WFRUserNotLogged(ExceptionMessage.ERROR_SYSTEM_ACCESS_DENIED, new Object[] { user, password, getDescription() });
            }
            externalUser = rsAccess.getString(a.a("")).equals("");
          }
        }
        boolean internalAccess = true;
        List listAllowed = WFRConfig.config().getList(a.a(""), a.a(""));
        // An address matching any pattern of the first list counts as external. Otherwise, a
        // non-empty second list makes it internal only when one of its patterns matches: with an
        // empty first list and one non-matching pattern in the second, internalAccess ends false.
        // matches() requires the whole address to fit.
        for (int i = 0; i < listAllowed.size(); i++)
        {
          Pattern p;
          Matcher m;
          if ((m = (p = Pattern.compile((String)listAllowed.get(i)))
            .matcher(remoteAddress)).matches())
          {
            internalAccess = false;
            break;
          }
        }
        if (internalAccess)
        {
          listAllowed = WFRConfig.config().getList(a.a(""), a.a(""));
          if (listAllowed.size() > 0) {
            internalAccess = false;
          }
          for (int i = 0; i < listAllowed.size(); i++)
          {
            Pattern p;
            Matcher m;
            if ((m = (p = Pattern.compile((String)listAllowed.get(i)))
              .matcher(remoteAddress)).matches())
            {
              internalAccess = true;
              break;
            }
          }
        }
        if (!accessUser.isManagerOf(getCode()))
        {
          // Managers of this system bypass the group, internal-only and blocked-address checks.
          if (accessUser.getGroups().isEmpty()) {
            throw new WFRUserNotLogged(ExceptionMessage.ERROR_ACCESS_GROUP_NOT_ASSOCIATED, new Object[] { user, password });
          }
          if ((!externalUser) && (!internalAccess)) {
            throw new WFRUserNotLogged(ExceptionMessage.ERROR_INTERNAL_ACCESS_ONLY, new Object[] { user, password });
          }
          List listDenied = WFRConfig.config().getList(a.a(""), a.a(""));
          boolean allowedAddress = true;
          for (int i = 0; i < listDenied.size(); i++)
          {
            Pattern p;
            if ((p = Pattern.compile((String)listDenied.get(i))).matcher(remoteAddress).matches())
            {
              allowedAddress = false;
              break;
            }
          }
          if (!allowedAddress) {
            throw new WFRUserNotLogged(ExceptionMessage.ERROR_BLOCKED_IP, new Object[] { user, password });
          }
        }
        accessUser.checkAccessPeriodExpiredAtLogon();
        accessUser.setInternal(internalAccess);
      }
      // Both objects get the user, since the returned data and the access data may differ.
      wfrData.setUser(accessUser);
      data.setUser(accessUser);
    }
    catch (Exception e)
    {
      // Only connections opened past the serial check are closed on failure.
      if ((wfrData != null) && (pass)) {
        wfrData.close();
      }
      throw e;
    }
    finally
    {
      DBConnection.close(new Object[] { rs });
      DBConnection.close(new Object[] { rsAccess });
      // A separate access data object is closed with these arguments after every run that passed
      // the serial check; the returned data stays open.
      if ((wfrData != null) && (wfrData != data) && (pass)) {
        wfrData.close(null, false);
      }
    }
    return data;
  }

  public DBConnection getNewDBConnection(String argSubconnection, WFRData wfrData)
    throws Exception
  {
    return getNewDBConnection(this.db.getProperties().user, this.db.getProperties().password, argSubconnection, wfrData);
  }

  public Object getSystemConstant(DBConnection db, WFRData wfrData, boolean development, String name)
    throws Exception
  {
    return getSystemConstant(db, wfrData, development, name, null);
  }

  public boolean ruleTypeIsWebFlow(String type)
  {
    boolean web = false;
    if ((type != null) && (type.trim().length() > 0)) {
      // A type is a web flow when it is listed in webRules, or when either of two advanced
      // properties built from a prefix and the type is true.
      if (!(web = this.webRules.contains(type)))
      {
        web = Functions.stringToBoolean((String)this.advancedProperties.get(a.a("") + type));
        if (!web) {
          web = Functions.stringToBoolean((String)this.advancedProperties.get(a.a("") + type));
        }
      }
    }
    return web;
  }

  protected void afterCreate()
    throws Exception
  {}

  public void setForCodeGeneration(boolean forCodeGeneration)
  {
    this.forCodeGeneration = forCodeGeneration;
  }

  public WFRSystem() {}

  protected void createXMLForms(String fileName, boolean external)
    throws Exception
  {
    // Parse and construction failures are logged, not thrown; forms added before the failure stay
    // registered.
    try
    {
      Document doc = Functions.parseXML(fileName, null, false);
      XPath sqlXPath = XPath.newInstance(a.a(""));
      List result = sqlXPath.selectNodes(doc);
      if (result != null) {
        for (Object objForm : result)
        {
          Element xmlField = (Element)objForm;
          WFRForm form = new WFRXMLForm(this, this.db, xmlField);
          addForm(form);
          if (external) {
            setFormAsExternal(form);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("", this.code, Functions.handleUserErrorMessage(e, getResources()), e);
    }
  }

  public String getSQLLimitDate()
  {
    return this.SQLLimitDate;
  }

  public void endReload()
  {
    this.reloading = false;
  }

  public synchronized void setFormAsExternal(WFRForm form)
  {
    // Removing before adding moves the code and GUID to the end without piling up copies;
    // List.remove drops only the first occurrence.
    this.externalForms.remove(form.getCodeStr());
    this.externalForms.remove(form.getGuid());
    this.externalForms.add(form.getCodeStr());
    this.externalForms.add(form.getGuid());
  }

  public DBConnection getNewDBConnection(String user, String password)
    throws Exception
  {
    return getNewDBConnection(user, password, null, null);
  }

  public WFRRuleJSSystemManager getJSManager()
  {
    return this.jsManager;
  }

  public static boolean isStandardType()
  {
    return "".equals("");
  }

  public List<String> getExternalReports()
  {
    return this.externalReports;
  }

  public SystemSecurityProperties getSecurityProperties()
  {
    return this.securityProperties;
  }

  public List<WFRMenu> getMenus()
  {
    return this.menus;
  }

  private void newAccess(DBConnection db)
    throws Exception
  {
    WFRData wfrData = null;
    // Falls back to the default key when no current request data exists, and always replaces the
    // entry for that key.
    String keyConnection = a.a("");
    try
    {
      HttpServletRequest request = HTMLInterface.CURRENT_REQUEST.get();
      if (request != null)
      {
        HTMLInterface htmlInterface = (HTMLInterface)request.getAttribute(a.a(""));
        if ((htmlInterface != null) && (htmlInterface.getData() != null))
        {
          wfrData = htmlInterface.getData();
          keyConnection = wfrData.getDataConnection();
        }
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    this.access.put(keyConnection, new WFRAccess(this, db));
  }

  public boolean getFileTableExists()
  {
    return this.fileTableExists;
  }

  public boolean isDbAuthentication()
  {
    return this.dbAuthentication;
  }

  public WebrunProperties getProperties()
  {
    return this.properties;
  }

  public static int passportCalculate(String version, String systemCode, String systemName, String systemResume)
    throws WFRException
  {
    String tempPassword = "";
    // Code, name and resume are trimmed before hashing; a null code counts as empty and then fails
    // the length check.
    if (systemCode != null) {
      systemCode = systemCode.trim();
    }
    if (systemName != null) {
      systemName = systemName.trim();
    }
    if (systemResume != null)
    {
      // Resumes with bare line feeds are converted to carriage-return line-feed pairs before
      // hashing, unless the text contains the marker checked here.
      if ((!systemResume.contains(a.a(""))) && (systemResume.contains("\n"))) {
        systemResume = systemResume.replaceAll("\n", "\r\n");
      }
      systemResume = systemResume.trim();
    }
    if (systemCode == null) {
      systemCode = "";
    }
    String story = "";
    // Codes shorter than three characters are rejected as an invalid version.
    if (systemCode.length() >= 3)
    {
      if (version.equals(""))
      {
        String tempReference = "";
        String tempPasswordMD5 = Functions.MD5AsString(Functions.MD5AsString(systemCode + systemName + version, "") + Functions.invert(systemResume), "");
        // Three 5-character slices of MD5 digests plus a 5-character check slice give a
        // 20-character string, so extractPassword adds every character.
        for (int i = 1; i < 4; i++)
        {
          String tempPasswordMD51 = Functions.MD5AsString(tempPasswordMD5.substring(tempPasswordMD5.length() - 2 * i) + Functions.invert(systemCode + systemName + version), "");
          tempReference = tempReference + tempPasswordMD51.substring(0, 5);
        }
        String tempPasswordMD52 = Functions.MD5AsString(tempReference + Functions.invert(systemCode + systemName) + Functions.invert(version + systemName) + Functions.invert(systemCode + version) + String.valueOf(systemResume.length() * 1024), "").substring(0, 5);
        story = tempReference + tempPasswordMD52;
      }
      if (version.equals(""))
      {
        String tempPasswordGeneration = "";
        for (int i = 0; i < 3; i++)
        {
          String charHash = Functions.MD5AsString(String.valueOf(systemCode.charAt(i)), "");
          tempPasswordGeneration = tempPasswordGeneration + charHash.substring(0, 5);
        }
        String checkPart = Functions.MD5AsString(tempPasswordGeneration, "").substring(0, 5);
        story = tempPasswordGeneration + checkPart;
      }
      if (version.equals(""))
      {
        String tempReference = "";
        String tempPasswordMD5 = Functions.MD5AsString(Functions.MD5AsString(systemCode + systemName + version, "") + Functions.invert(systemResume), "");
        for (int i = 1; i < 4; i++)
        {
          String tempPasswordMD51 = Functions.MD5AsString(tempPasswordMD5.substring(tempPasswordMD5.length() - 2 * i) + Functions.invert(systemCode), "");
          tempReference = tempReference + tempPasswordMD51.substring(0, 5);
        }
        String tempPasswordMD52 = Functions.MD5AsString(tempReference + Functions.invert(version) + Functions.invert(systemCode) + String.valueOf(systemResume.length() * 1024), "").substring(0, 5);
        story = tempReference + tempPasswordMD52;
      }
      if (version.equals(""))
      {
        String tempPasswordGeneration = "";
        for (int i = 0; i < 3; i++)
        {
          // This variant prepends each slice, so the slices end up in reverse order before the
          // check part is appended.
          String seed = String.valueOf(systemCode.charAt(i)) + Functions.invert(systemName) + systemResume + String.valueOf(systemName.length() * 3142);
          String data = Functions.MD5AsString(seed, "");
          tempPasswordGeneration = data.substring(0, 5) + tempPasswordGeneration;
        }
        String checkSeed = tempPasswordGeneration + Functions.MD5AsString(tempPasswordGeneration + Functions.invert(systemResume) + version);
        String checkPart = Functions.MD5AsString(checkSeed, "").substring(0, 5);
        story = tempPasswordGeneration + checkPart;
      }
      if (version.equals(""))
      {
        String tempPasswordGeneration = "";
        tempPassword = Functions.MD5AsString(Functions.invert(systemCode), "");
        tempPassword += Functions.MD5AsString(Functions.invert(systemResume) + Functions.invert(systemName), "");
        // This variant derives its three slices from suffixes of one upper-cased digest combined
        // with the code.
        tempPassword = Functions.MD5AsString(tempPassword + systemCode, "").toUpperCase();
        for (int i = 0; i < 3; i++)
        {
          String tempPasswordMD5 = Functions.MD5AsString(tempPassword.substring(i) + systemCode, "");
          tempPasswordGeneration = tempPasswordGeneration + tempPasswordMD5.substring(0, 5);
        }
        String checkPart = Functions.MD5AsString(tempPasswordGeneration, "").substring(0, 5);
        story = tempPasswordGeneration + checkPart;
      }
      // Only the character sum of the generated string is returned and compared by callers.
      return extractPassword(story);
    }
    throw new WFRException(ExceptionMessage.ERROR_INVALID_VERSION, new Object[] { "" });
  }

  public WFRData logon(String user, String password, String sendingEntity, boolean checkPlainPassword, String sessionID, String remoteAddress)
    throws Exception
  {
    return logon(user, password, sendingEntity, checkPlainPassword, sessionID, remoteAddress, false, new PrintWriter(new StringWriter()), null, null);
  }

  public WFRImage getIconImage()
  {
    return this.iconImage;
  }

  public List<String> getWebRules()
  {
    return this.webRules;
  }

  public WFRSkin getSkin()
  {
    return this.skin;
  }

  protected abstract List<WFRMenu> createSystemMenus(DBConnection db)
    throws Exception;

  public String getAdvancedProperty(String property, String defaultValue)
  {
    // Unlike the one-argument form, returns the caller's default when the key is absent; a key
    // present with an empty value still returns the empty value.
    if (this.advancedProperties.containsKey(property)) {
      return this.advancedProperties.get(property);
    }
    return defaultValue;
  }

  public abstract void reloadReport(String code)
    throws Exception;

  public abstract String getProperty(ComponentProperty property);

  private DBPool.DBPoolProperties getPoolProperties()
  {
    // Created once with a random id and reused by every pooled connection; each numeric setting is
    // parsed only when its property is non-empty, and a non-numeric value throws
    // NumberFormatException.
    if (this.poolProperties == null)
    {
      this.poolProperties = new DBPool.DBPoolProperties();
      this.poolProperties.id = RandomGUID.newGUID();
      if (getAdvancedProperty(a.a("")).length() > 0) {
        this.poolProperties.initialSize = Integer.parseInt(getAdvancedProperty(a.a("")));
      }
      if (getAdvancedProperty(a.a("")).length() > 0) {
        this.poolProperties.maxActive = Integer.parseInt(getAdvancedProperty(a.a("")));
      }
      if (getAdvancedProperty(a.a("")).length() > 0) {
        this.poolProperties.maxWait = Integer.parseInt(getAdvancedProperty(a.a("")));
      }
      if (getAdvancedProperty(a.a("")).length() > 0) {
        this.poolProperties.minIdle = Integer.parseInt(getAdvancedProperty(a.a("")));
      }
      if (getAdvancedProperty(a.a("")).length() > 0) {
        this.poolProperties.maxIdle = Integer.parseInt(getAdvancedProperty(a.a("")));
      }
    }
    return this.poolProperties;
  }

  public abstract void reloadForm(String code, DBConnection db)
    throws Exception;

  protected abstract void createSystemProperties()
    throws Exception;

  public boolean isClosed()
  {
    return this.closed;
  }

  protected void createXMLRules(String fileName, boolean external)
    throws Exception
  {
    if (this.externalRules == null) {
      this.externalRules = new ArrayList();
    }
    try
    {
      Document doc = Functions.parseXML(fileName, null, false);
      XPath sqlXPath = XPath.newInstance(a.a(""));
      List result = sqlXPath.selectNodes(doc);
      if (result != null) {
        for (Object objRule : result)
        {
          Element xmlRule = (Element)objRule;
          // Every selected rule is created on the server rule manager, whatever its active flag;
          // failures are logged, not thrown.
          this.ruleManager.createFromXML(this.db, xmlRule);
          if (external)
          {
            sqlXPath = XPath.newInstance(a.a(""));
            String exRule = ((Element)sqlXPath.selectSingleNode(xmlRule)).getTextTrim();
            this.externalRules.add(exRule);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("", this.code, Functions.handleUserErrorMessage(e, getResources()), e);
    }
  }

  public String getDescription()
  {
    // Translated through the application resources built in create; before that, the resources are
    // null.
    return Functions.translate(this.description, (String)null, this.applicationResources);
  }

  public boolean multiplyUsingHighPrecisionValue()
  {
    return this.multiplyUsingHighPrecisionValue;
  }

  public boolean isSecurityVersion1()
  {
    return "".equals(this.securityVersion);
  }

  protected void createXMLForms(File file, boolean external)
    throws Exception
  {
    createXMLForms(file.getCanonicalPath(), external);
  }

  public String getSecurityVersion()
  {
    return this.securityVersion;
  }

  public void setDbAuthentication(boolean dbAuthentication)
  {
    this.dbAuthentication = dbAuthentication;
  }

  public boolean useGroupsDefaultPermission()
  {
    return this.useGroupsDefaultPermission;
  }

  public Map<String, WFRDataType> getAllDataTypes()
  {
    return this.dataTypes;
  }

  public void checkAPIVersion()
    throws Exception
  {
    // Skipped when the system declares no current API version.
    if (getProperty(ComponentProperty.CURRENT_API_VERSION).trim().length() > 0) {
      checkAPIVersion(API_VERSION, getProperty(ComponentProperty.CURRENT_API_VERSION));
    }
  }

  protected void createXMLRules(File file, boolean external)
    throws Exception
  {
    createXMLRules(file.getCanonicalPath(), external);
  }

  public void closeTempConnection(DBConnection db)
  {
    // Only connections marked temporary, such as those from getAccessConnection and
    // getFRConnection, are closed; close failures are logged.
    if ((db != null) && (db.isTempConnection())) {
      try
      {
        db.closeConnection();
      }
      catch (Exception e)
      {
        logger.error(e);
      }
    }
  }

  protected void deleteImages()
    throws Exception
  {
    File[] listFiles = new File(WFRConfig.dir() + a.a("")).listFiles();
    // Files are matched by a name prefix plus the system code. When the code lacks the marker
    // checked here, only files whose names lack a second marker are deleted; otherwise every match
    // is deleted.
    boolean completelyRemove = this.code.indexOf(a.a("")) == -1;
    if (listFiles != null)
    {
      int fileCount = listFiles.length;
      for (int fileIndex = 0; fileIndex < fileCount; fileIndex++)
      {
        File iconFile = listFiles[fileIndex];
        if (iconFile.getName().startsWith(a.a("") + this.code)) {
          if ((!completelyRemove) || ((completelyRemove) && (iconFile.getName().indexOf(a.a("")) == -1)))
          {
            try
            {
              iconFile.delete();
            }
            catch (Exception ignored) {}
          }
        }
      }
    }
  }

  public List<String> getWebServicesRules()
  {
    return this.webServicesRules;
  }

  public void redoAccess(DBConnection db)
    throws Exception
  {
    logger.info("", this.code, a.a(""));
    // Replaces the access object for the current request's key, then rebuilds the skin from the
    // result of getAccess().
    newAccess(db);
    this.skin = new WFRSkin(this, getAccess());
  }

  /**
   * Created in create after advanced properties are parsed; its values are fixed for the system's
   * lifetime.
   */
  public class SystemSecurityProperties
  {
    private boolean formValidateNavigatorAction;
    private List<String> uploadAllowedFolders;
    private boolean formRemoveDBName;
    private List<String> uploadBlockedExtensions;
    private boolean permissionRemoveInvisibleFields;

    public boolean permissionRemoveInvisibleFields()
    {
      return this.permissionRemoveInvisibleFields;
    }

    public boolean formRemoveDBName()
    {
      return this.formRemoveDBName;
    }

    public boolean formValidateNavigatorAction()
    {
      return this.formValidateNavigatorAction;
    }

    SystemSecurityProperties()
    {
      this.permissionRemoveInvisibleFields = Functions.stringToBoolean(WFRSystem.this.getAdvancedProperty(a.a("")));
      this.formRemoveDBName = Functions.stringToBoolean(WFRSystem.this.getAdvancedProperty(a.a("")));
      this.formValidateNavigatorAction = Functions.stringToBoolean(WFRSystem.this.getAdvancedProperty(a.a("")));
      String propertyValue;
      // The allowed-folder list is empty when the property is blank or equals the value checked
      // here, and an empty list allows every folder.
      if (((propertyValue = WFRSystem.this.getAdvancedProperty(a.a("")).trim()).length() > 0) && (!propertyValue.equals(a.a("")))) {
        this.uploadAllowedFolders = Arrays.asList(propertyValue.split(a.a("")));
      } else {
        this.uploadAllowedFolders = Collections.emptyList();
      }
      // A non-empty property is split into the blocked list. A blank one gives either an empty
      // list or a built-in list of twelve entries, depending on the comparison below.
      if ((propertyValue = WFRSystem.this.getAdvancedProperty(a.a("")).trim()).length() > 0) {
        this.uploadBlockedExtensions = Arrays.asList(propertyValue.split(a.a("")));
      } else if (propertyValue.equals(a.a("")))
      {
        this.uploadBlockedExtensions = Collections.emptyList();
      }
      else
      {
        this.uploadBlockedExtensions = Arrays.asList(new String[] { a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a(""), a.a("") });
      }
    }

    public void uploadValidateExtension(File file2Check)
      throws Exception
    {
      // The first regex match is removed from the absolute path, and the remainder is compared for
      // equality with each blocked entry.
      String filePath = file2Check.getAbsolutePath().replaceFirst(a.a(""), "");
      if (uploadExtensionBlocked(filePath))
      {
        // A blocked file is deleted before the exception reports it.
        file2Check.delete();
        throw new Exception(a.a("") + filePath.toUpperCase() + a.a(""));
      }
    }

    public boolean uploadFolderAllowed(String folder)
    {
      // Folder limits apply only under security version 1, and an empty list allows everything.
      if (!WFRSystem.this.isSecurityVersion1()) {
        return true;
      }
      if (this.uploadAllowedFolders.isEmpty()) {
        return true;
      }
      for (String allowedFolder : this.uploadAllowedFolders)
      {
        allowedFolder = Functions.getAbsoluteFolder(allowedFolder).replace(a.a(""), "").replace(a.a(""), a.a("")).toLowerCase();
        String toCheck = Functions.getAbsoluteFolder(folder).replace(a.a(""), "").replace(a.a(""), a.a("")).toLowerCase();
        // Only a prefix of the normalized, lower-cased paths is compared, so an allowed folder
        // also admits sibling folders whose names begin with it.
        if (toCheck.startsWith(allowedFolder)) {
          return true;
        }
      }
      return false;
    }

    public boolean uploadExtensionBlocked(String extension)
    {
      // Blocking applies only under security version 1; entries are matched ignoring case.
      if (!WFRSystem.this.isSecurityVersion1()) {
        return false;
      }
      if (this.uploadBlockedExtensions.isEmpty()) {
        return false;
      }
      for (String blockedExtension : this.uploadBlockedExtensions) {
        if (blockedExtension.equalsIgnoreCase(extension)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Both flags are set in create from advanced properties and default to false.
   */
  public class SystemAdvancedProperties
  {
    public boolean disableShortcuts = false;
    public boolean callOnClickOnFormEnter = false;

    public SystemAdvancedProperties() {}
  }
}
