/*
 * Turns stored rule definitions into compiled rule classes and hands out instances of them. create
 * and createFromXML read a rule's XML, either from a database row or from an XML element, pass it
 * to a compiler chosen by the database driver, write the generated source under fileDir, compile
 * it when no class file exists, and cache the Rule in rules under rule name plus suffix.
 * getRuleClass chooses between that reloadable path, with per-session debug or profile copies, and
 * plain loading of precompiled classes. A separate synchronized registry tracks the rules
 * currently executing, keyed by their RID.
 */
package wfr.rules;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.InputSource;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRRuleException;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WebrunClassLoader;

public class WFRRuleManager
{
  private static Logger logger = Logger.getLogger(WFRRuleManager.class);

  /**
   * Compiled rules keyed by rule name plus suffix, where the suffix is empty or carries a debug or
   * profile session id; values have their generated source and XML root cleared, so entries mostly
   * serve hash comparison and path lookup.
   */
  private Map<String, Rule> rules = new ConcurrentHashMap<>();
  private String filePackage;
  private WFRSystem sys;
  private String fileDir;
  /**
   * Rules currently executing, keyed by RID; a plain HashMap, and every access to it goes through
   * the synchronized methods of this class.
   */
  private Map<Integer, WFRRule> runningRules = new HashMap();
  /**
   * Target codes; checkTarget accepts only 2, the value of SERVER.
   */
  public static final int DATABASE = 0;

  public static final int CLIENT = 1;
  public static final int SERVER = 2;
  private WebServiceImporter wsImporter = new WebServiceImporter();

  private WebServiceImporter2 wsImporter2 = new WebServiceImporter2();

  /**
   * Maps Java function source text to its generated class name, so repeated calls with the same
   * source skip name derivation and the class-file check.
   */
  private HashMap<String, String> javaFunctions = new HashMap<>();

  /**
   * Loader used on the reloadable path; its class lookups and compiles take the class name
   * together with the rule hash.
   */
  private RulesClassLoader rulesClassLoader = new RulesClassLoader();
  private static final String wfrRuleName = "";
  /**
   * Extension for generated source files, chosen by Functions.isDotNetPlatform(); appended to
   * every source path this class writes.
   */
  public static final String CODE_EXTENSION = Functions.isDotNetPlatform() ? a.a("") : "";

  /**
   * Copies the hash-specific class file located by rulePath into destFolder, under a path built
   * from filePackage, the reduced rule name and a fixed ending; the lookup goes through
   * sys.getRuleManager() rather than this instance.
   */
  public void copyCompiledClass(
      String ruleName, 
      String hash, 
      String destFolder)
      throws Exception
  {
    String path = this.sys.getRuleManager().rulePath(ruleName, hash);

    File f1 = new File(path);
    File f2 = new File(destFolder + this.filePackage.replace(a.a(""), File.separator) + File.separator + Functions.reduceVariable(ruleName) + a.a(""));

    Functions.copyFileTo(f1, f2);
  }

  public WebServiceImporter2 getWebServiceImporter2()
  {
    return this.wsImporter2;
  }

  /**
   * Releases the generated source and the parsed XML once compilation no longer needs them; the
   * cached Rule keeps the rest.
   */
  private void cleanRule(Rule rule) {
    rule.setFunction(null);
    rule.setRoot(null);
  }

  /**
   * Writes the generated source for ruleName in debug mode, with no hash check and no caching
   * (saveClass false), and returns the source path.
   */
  public String createSourceFile(DBConnection con, String ruleName) throws Exception {
    return create(con, ruleName, "", false, true, false, false, false);
  }

  public WebServiceImporter getWebServiceImporter() {
    return this.wsImporter;
  }

  /**
   * Throws instead of returning null when the RID is not registered, which callers see as an
   * execution that has already stopped.
   */
  public synchronized WFRRule getRunningRule(int rid) throws Exception {
    if (!this.runningRules.containsKey(Integer.valueOf(rid)))
    {
      throw new WFRException(ExceptionMessage.ERROR_STOPPED_RULE_EXECUTION);
    }
    return this.runningRules.get(Integer.valueOf(rid));
  }

  /**
   * Turns Java function source into a WFRRule: the class name comes from the absolute hash code of
   * the source, the source is generated and compiled only when no class file with that name
   * exists, and the name is then cached in javaFunctions. Each call still returns a fresh instance
   * initialised through create.
   */
  public WFRRule getJavaFunction(String code, DBConnection con, WFRRuleClient client, WFRFormData data) throws Exception {
    Class cls = null;
    String className = this.javaFunctions.get(code);
    if (className != null) {
      cls = WebrunClassLoader.forName(className);
    }
    else {
      // Example: source whose hashCode is -42 gets the number 42 in its class name.
      String name = a.a("") + Math.abs(code.hashCode());
      className = this.filePackage + a.a("") + name;
      if (!WebrunClassLoader.classFileExists(className))
      {
        StringBuilder sb = getRuleCompilerInstance(con, false).compileJavaFunction(
          code, 
          this.filePackage, 
          name, "");

        Functions.saveBytesToFile(
          sb.toString().getBytes(Settings.CHARSET), 
          this.fileDir + name + CODE_EXTENSION);

        Functions.compileFile(
          this.fileDir + 
          name + CODE_EXTENSION, a.a("") + className + "");
      }

      this.javaFunctions.put(code, className);
      cls = WebrunClassLoader.forName(className);
    }

    // Uses the no-argument constructor, unlike getRuleInstance, which calls the four-argument one.
    WFRRule instance = (WFRRule)cls.newInstance();
    instance.create(this, con, client, data);
    return instance;
  }

  /**
   * Tries the reduced rule name first and then the raw name, swallowing both failures; null means
   * neither class could be loaded.
   */
  public Class<?> getRuleClass(String ruleName)
  {
    try
    {
      return WebrunClassLoader.forName(
        this.filePackage + a.a("") + RulesFunctions.reduceVariable(ruleName)); } catch (Exception e) {
    }try {
      return WebrunClassLoader.forName(
        this.filePackage + 
        a.a("") + ruleName); } catch (Exception e2) {
    }
    return null;
  }

  /**
   * Non-reloadable path: loads the precompiled class by its reduced name, builds it through the
   * (manager, connection, client, form data) constructor, then also calls create with the same
   * arguments; a missing class or constructor surfaces as an exception.
   */
  public WFRRule getRuleInstance(String ruleName, DBConnection con, WFRRuleClient client, WFRFormData data)
    throws Exception
  {
    Class cls = WebrunClassLoader.forName(
      this.filePackage + 
      a.a("") + RulesFunctions.reduceVariable(ruleName));

    Constructor ctor = cls.getConstructor(new Class[] { WFRRuleManager.class, DBConnection.class, WFRRuleClient.class, WFRFormData.class });

    WFRRule instance = (WFRRule)ctor.newInstance(new Object[] { this, con, client, data });
    instance.create(this, con, client, data);
    instance.setRuleName(ruleName);
    return instance;
  }

  /**
   * Same as the three-argument form with an empty suffix, so the rule is cached under its plain
   * code.
   */
  public String createFromXML(DBConnection con, Element element) throws Exception
  {
    return createFromXML(con, element, "");
  }

  /**
   * Reads one rule row by name and returns its parsed definition without compiling or caching it;
   * throws WFRRuleException when no row matches.
   */
  public Rule getRuleDefinition(DBConnection con, String ruleName) throws Exception {
    // getFRConnection may hand back a temporary connection; the finally block releases it through
    // closeTempConnection.
    con = this.sys.getFRConnection(con);

    ResultSet rs = null;
    PreparedStatement stmt = null;
    Rule rule = null;
    String sql="";
    try {
      StringBuilder b = new StringBuilder();

      b.append(a.a(""));
      b.append(a.a(""));
      b.append(a.a(""));

      sql = b.toString();

      stmt = con.getPreparedStatement(sql);
      stmt.setString(1, ruleName);

      rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new WFRRuleException(ExceptionMessage.ERROR_RULE_NOT_FOUND, ruleName);
      }
      String code = rs.getString(a.a(""));
      String hash = rs.getString(a.a(""));
      String description = rs.getString(a.a(""));
      String cl = "";

      // The XML column is read according to its SQL type; any type outside the four binary cases
      // falls to the default branch and is read with getString.
      int columnIndex = rs.findColumn(a.a(""));
      int columnType = rs.getMetaData().getColumnType(columnIndex);
      switch (columnType) {
      case Types.BLOB:
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
        {
          // binary columns may hold the XML gzip-compressed
          byte[] buffer = rs.getBytes(columnIndex);

          if (Functions.isGZipCompressed(buffer))
          {
            cl = Functions.uncompressing(buffer);
          }
          else {
            cl = new String(rs.getBytes(columnIndex), Settings.CHARSET);
          }
          break;
        }
      default:
        cl = rs.getString(columnIndex);
      }

      rule = new Rule();
      rule.setNomeOriginal(code);
      rule.setHash(hash);
      rule.setDescricao(description);

      String className = RulesFunctions.reduceVariable(rule.getNomeOriginal());
      rule.setNome(className);

      InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(cl.trim()));

      // External general and parameter entities are switched off before parsing, so the stored XML
      // cannot pull in outside content.
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(is);

      Element root = doc.getRootElement();
      rule.setRoot(root);
    }
    finally
    {
      DBConnection.close(rs);
      this.sys.closeTempConnection(con);
    }

    return rule; }

  /**
   * Returns a new list, so callers can change it without touching the cache; the keys include any
   * debug or profile suffix.
   */
  public List<String> getRulesNameList() {
    List l = new ArrayList();
    Iterator it = this.rules.keySet().iterator();

    while (it.hasNext()) {
      String key = (String)it.next();
      l.add(key);
    }

    return l;
  }

  /**
   * Precondition: rules must hold an entry for ruleName + suffix, put there by create or
   * createFromXML; the class is loaded by that entry's reduced name and hash, and a null result
   * becomes ERROR_RULE_CLASS_NOT_FOUND.
   */
  public WFRRule getCompiledRuleClass( String ruleName, String suffix, WFRRuleClient client, DBConnection con, WFRFormData data)
    throws Exception
  {
    Rule rule = this.rules.get(ruleName + suffix);
    Class cls = null;
    WFRRule instance = null;

    cls = this.rulesClassLoader.loadClass(
      this.filePackage + a.a("") + rule.getNome(), 
      rule.getHash());

    if (cls == null) {
      throw new WFRException(ExceptionMessage.ERROR_RULE_CLASS_NOT_FOUND, a.a("") + 
        this.sys.getCode().toLowerCase() + 
        a.a("") + rule.getNome());
    }

    instance = (WFRRule)cls.newInstance();
    instance.create(this, con, client, data);
    instance.setRuleName(ruleName);
    return instance;
  }

  /**
   * Checks for a class file keyed by reduced name and hash, using WebrunClassLoader rather than
   * the rules loader.
   */
  public boolean ruleExists(String ruleName, String hash)
    throws Exception
  {
    return WebrunClassLoader.classFileExists(
      this.filePackage + 
      a.a("") + 
      Functions.reduceVariable(ruleName), hash);
  }

  /**
   * Builds the class file location from the class folder, filePackage as directories, the reduced
   * rule name and a fixed ending, with the hash appended last.
   */
  public String rulePath(String ruleName, String hash)
  {
    return Functions.classFolder() + File.separator + this.filePackage.replace(a.a(""), File.separator) + File.separator + Functions.reduceVariable(ruleName) + a.a("") + hash;
  }

  /**
   * On reloadable systems rules compile on demand: a client with an active debug session, or
   * failing that an active profile session, gets its own suffixed copy of the rule and forces
   * debug mode. Non-reloadable systems skip all this and instantiate the precompiled class.
   */
  public WFRRule getRuleClass( String ruleName, WFRRuleClient client, DBConnection con, WFRFormData data, boolean isDebug)
    throws Exception
  {
    if (this.sys.isReloadable()) {
      WFRRule rule = null;
      boolean isClientDebug = false;
      boolean isClientProfile = false;

      DebugManager debugMgr = null;
      ProfileManager profMgr = null;
      String suffix = "";

      if (client != null) {
        debugMgr = DebugManager.getDebugManager(client.getSessionID(), this.sys);

        profMgr = ProfileManager.getProfileManager(this.sys, client.getSessionID());

        // Debug takes precedence over profile when both are active; either one forces isDebug.
        if (debugMgr.isActive())
        {
          suffix = a.a("") + debugMgr.getSessionID();
          isDebug = true;
          isClientDebug = true;
        }
        else if (profMgr.isActive())
        {
          suffix = a.a("") + profMgr.getSessionID();
          isDebug = true;
          isClientProfile = true;
        }
      }

      // Example: rule R for debug session S is cached under R plus a suffix holding S; the first
      // call compiles it without a hash check, and later debug calls run create with isCheckHash
      // true, which returns early while the stored hash still matches.
      if (!this.rules.containsKey(ruleName + suffix))
      {
        create(con, ruleName, suffix, false, 
          isDebug, 
          isClientDebug, 
          isClientProfile, 
          true);
      } else {
        if (isDebug) {
          create(con, ruleName, suffix, true, 
            isDebug, 
            isClientDebug, 
            isClientProfile, 
            true);
        }

      }

      // If the suffixed class cannot be loaded or instantiated, falls back to the unsuffixed
      // class; a failure there propagates to the caller.
      try
      {
        rule = getCompiledRuleClass(ruleName, suffix, client, con, data);
      }
      catch (Exception error)
      {
        rule = getCompiledRuleClass(ruleName, "", client, con, data);
      }
      // Development mode follows the final isDebug, including the override from an active session.
      rule.setDevelopmentMode(isDebug);

      return rule;
    }

    return getRuleInstance(ruleName, con, client, data);
  }

  /**
   * Registers under the rule's RID; a later rule with the same RID replaces the earlier one.
   */
  public synchronized void addRunningRule( WFRRule rule)
  {
    this.runningRules.put(new Integer(rule.getRID()), rule);
  }

  /**
   * Builds and compiles a rule from an XML element instead of a database row: reads the code, an
   * optional numeric RID checked against the server target, the hash (only on reloadable systems,
   * otherwise empty), the description and a Base64 body, then generates, writes and compiles as
   * create does and caches the rule under code + suffix. Returns the source path.
   */
  public String createFromXML(DBConnection con, Element element, String suffix) throws Exception {
    XPath xs = XPath.newInstance(a.a(""));
    String code = ((Element)xs.selectSingleNode(element)).getTextTrim();

    xs = XPath.newInstance(a.a(""));
    Element rid = (Element)xs.selectSingleNode(element);
    // A missing, empty or non-numeric RID skips the target check entirely.
    if ((rid != null) && (rid.getTextTrim().length() > 0) && (Functions.isNumeric(rid.getTextTrim())))
    {
      int i = Integer.parseInt(rid.getTextTrim());

      checkTarget(code, i);
    }

    xs = XPath.newInstance(a.a(""));
    String hash = "";
    if (this.sys.isReloadable()) {
      hash = ((Element)xs.selectSingleNode(element)).getTextTrim();
    }

    xs = XPath.newInstance(a.a(""));
    String description = ((Element)xs.selectSingleNode(element)).getTextTrim();

    xs = XPath.newInstance(a.a(""));
    Element element1 = (Element)xs.selectSingleNode(element);
    String compressed = Functions.getStringFromBase64(element1.getText());

    Rule rule = new Rule();
    rule.setNomeOriginal(code);
    rule.setHash(hash);
    rule.setDescricao(description);

    String className = RulesFunctions.reduceVariable(rule.getNomeOriginal() + suffix);
    rule.setNome(className);

    Document doc = Functions.parseXMLString(
      compressed, 
      null, false);

    rule.setRoot(doc.getRootElement());
    // The compiler is built with flag true here, whatever the debug state.
    getRuleCompilerInstance(con, true).getFunction(rule, this.filePackage, "");
    String path = this.fileDir + rule.getNome() + CODE_EXTENSION;

    rule.setPath(path);

    // Reloadable: compile through rulesClassLoader only when no class file exists for this name
    // and hash; when one exists, systems marked for code generation still get the source written.
    // Non-reloadable: compile through Functions.compileFile when no class file exists under the
    // name alone.
    if (this.sys.isReloadable()) {
      if (!this.rulesClassLoader.classFileExists(
        this.filePackage + a.a("") + className, hash))
      {
        Functions.saveBytesToFile(
          rule.getFunction().getBytes(Settings.CHARSET), path);

        this.rulesClassLoader.compile(path, rule.getNomeOriginal(), rule.getHash());
      }
      else if (this.sys.isForCodeGeneration())
      {
        Functions.saveBytesToFile(
          rule.getFunction().getBytes(Settings.CHARSET), path);
      }
    }
    else if (!WebrunClassLoader.classFileExists(
      this.filePackage + a.a("") + className))
    {
      Functions.saveBytesToFile(
        rule.getFunction().getBytes(Settings.CHARSET), path);

      Functions.compileFile(path, className);
    }

    cleanRule(rule);
    this.rules.put(code + suffix, rule);
    return path;
  }

  /**
   * Derives the source directory and the class package from the lowercased system code; sys is
   * assigned last, so nothing earlier in the constructor reads it.
   */
  public WFRRuleManager(WFRSystem wfrSystem) throws Exception {
    String filePrefix = wfrSystem.getCode().toLowerCase();
    String dir = a.a("") + filePrefix + a.a("");
    this.fileDir = Functions.rulesSourceFolder() + dir;
    this.filePackage = (a.a("") + wfrSystem.getCode().toLowerCase() + 
      a.a(""));

    this.sys = wfrSystem;
  }

  /**
   * Removes by RID, so whichever rule is registered under that RID is dropped.
   */
  public synchronized void removeRunningRule( WFRRule rule)
  {
    this.runningRules.remove(new Integer(rule.getRID()));
  }

  public WFRSystem getSys() {
    return this.sys;
  }

  /**
   * Deletes each file in fileDir accepted by WFRSystemRulesFilenameFilter for this system; does
   * nothing when the directory is absent and ignores the result of each delete.
   */
  public void removeRules() {
    File file = new File(this.fileDir);
    if (file.exists()) {
      File[] files = file.listFiles(
        new WFRSystemRulesFilenameFilter(this.sys));

      for (File f : files)
      {
        f.delete();
      }
    }
  }

  /**
   * Only target 2 (SERVER) passes; DATABASE and CLIENT targets raise ERROR_SERVER_RULE_TYPE.
   */
  private void checkTarget(String ruleName, int target) throws WFRException {
    if (target != 2)
    {
      throw new WFRException(ExceptionMessage.ERROR_SERVER_RULE_TYPE, ruleName);
    }
  }

  /**
   * Picks a compiler class whose name is built from the connection's driver name, falls back to a
   * fixed class when that lookup fails, and constructs it with (WFRSystem, boolean); callers pass
   * the debug setting, or true, as the flag.
   */
  private WFRRuleCompilerAb getRuleCompilerInstance(DBConnection con, boolean flag) throws Exception
  {
    WFRRuleCompilerAb instance = null;
    Class cls;
    try
    {
      cls = Class.forName(
        "" + con.getDriverName());
    }
    catch (ClassNotFoundException error)
    {
      cls = Class.forName(
        "");
    }

    Constructor ctor = cls.getConstructor(new Class[] { WFRSystem.class, 
      Boolean.TYPE });

    instance = (WFRRuleCompilerAb)ctor.newInstance(new Object[] { this.sys, Boolean.valueOf(flag) });
    return instance;
  }

  /**
   * Loads a rule row by name, requires it to be a server rule, parses its XML, generates source
   * with a driver-specific compiler and writes it under fileDir. With saveClass set it compiles
   * through rulesClassLoader when needed and caches the rule under ruleName + suffix; without it
   * only the source is written. Returns the source path, or null when the hash check finds the
   * cached rule unchanged or an SQLException was logged.
   */
  public String create(
      DBConnection con, 
      String ruleName, 
      String suffix, 
      boolean isCheckHash, 
      boolean isDebug, 
      boolean isClientDebug, 
      boolean isClientProfile, 
      boolean saveClass)
      throws Exception
  {
    con = this.sys.getFRConnection(con);

    String path = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      StringBuilder b = new StringBuilder();

      String sql = "";
      b.append(a.a(""));
      b.append(a.a(""));
      b.append(a.a(""));

      sql = b.toString();

      stmt = con.getPreparedStatement(sql);
      stmt.setString(1, ruleName);

      rs = stmt.executeQuery();
      if (rs.next()) {
        int target = rs.getInt(a.a(""));
        checkTarget(ruleName, target);

        String code = rs.getString(a.a(""));
        String hash = rs.getString(a.a(""));
        String description = rs.getString(a.a(""));
        String content = "";

        int columnIndex = rs.findColumn(a.a(""));
        int columnType = rs.getMetaData().getColumnType(columnIndex);
        switch (columnType) {
        case Types.BLOB:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
          {
            // binary columns may hold the XML gzip-compressed
            byte[] buffer = rs.getBytes(columnIndex);

            if (Functions.isGZipCompressed(buffer))
            {
              content = Functions.uncompressing(buffer);
            }
            else
            {
              content = new String(rs.getBytes(columnIndex), Settings.CHARSET);
            }
            break;
          }
        default:
          content = rs.getString(columnIndex);
        }

        Rule rule = new Rule();
        rule.setNomeOriginal(code);
        rule.setHash(hash);
        rule.setDescricao(description);

        // Client debug and profile flags reach the compiler through the Rule.
        rule.setDebugMode(isClientDebug);
        rule.setProfileMode(isClientProfile);

        // The hash check comes before parsing and compiling, so an unchanged rule costs only the
        // query.
        if (isCheckHash)
        {
          Rule ruleObject = this.rules.get(ruleName + suffix);
          if ((ruleObject != null) && (ruleObject.getHash().equals(rule.getHash())))
          {
            return null;
          }

        }

        // The suffix becomes part of the class name, so each debug or profile session compiles a
        // class separate from the plain rule.
        String className = RulesFunctions.reduceVariable(rule.getNomeOriginal() + suffix);
        rule.setNome(className);

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(content.trim()));

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(is);

        Element root = doc.getRootElement();
        rule.setRoot(root);

        WFRRuleCompilerAb compilerInstance = getRuleCompilerInstance(con, isDebug);
        compilerInstance.getFunction(rule, 
          this.filePackage, "");

        path = this.fileDir + rule.getNome() + CODE_EXTENSION;
        rule.setPath(path);

        if (saveClass) {
          if (!this.rulesClassLoader.classFileExists(
            this.filePackage + a.a("") + rule.getNome() + suffix, rule.getHash()))
          {
            Functions.saveBytesToFile(
              rule.getFunction().getBytes(Settings.CHARSET), path);

            this.rulesClassLoader.compile(path, rule.getNomeOriginal(), rule.getHash());
          }

          // Only the saveClass branch caches; createSourceFile therefore never changes rules.
          cleanRule(rule);
          this.rules.put(ruleName + suffix, rule);
        }
        else {
          Functions.saveBytesToFile(
            rule.getFunction().getBytes(Settings.CHARSET), path);
        }
      }
      else if (this.rules.get(ruleName + suffix) != null)
      {
        // No row found: reuse the path of a cached entry under the same key.
        path = this.rules.get(ruleName + suffix).getPath();
      }
      else if (((suffix.startsWith(a.a(""))) || 
        (suffix.startsWith(a.a("")))) && 
        (this.rules.get(ruleName) != null))
      {
        // For a suffix starting with either session marker, fall back to the plain rule's cached
        // path; otherwise the rule is reported missing.
        path = this.rules.get(ruleName).getPath();
      } else {
        throw new WFRRuleException(ExceptionMessage.ERROR_RULE_NOT_FOUND, 
          ruleName + suffix);
      }
    } catch (SQLException se) {
      // SQL errors are logged, not thrown; the caller then gets whatever path was set, which is
      // null if the failure came before it.
      logger.error("", this.sys.getCode(), se.getMessage(), se);
    } finally {
      // Runs on every exit, including the early null return, closing the result set and releasing
      // a temporary connection.
      DBConnection.close(rs);
      this.sys.closeTempConnection(con);
    }
    return path;
  }

  /**
   * Snapshot array taken under the lock, so callers can iterate it while rules start and stop.
   */
  public synchronized Object[] getRunningRules()
  {
    return this.runningRules.values().toArray();
  }
}
