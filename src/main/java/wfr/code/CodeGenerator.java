/*
 * Abstract base for producing one generated Java class from a text template. The constructor path
 * through create fixes the source, class and template folders under the configured base directory
 * and loads the default properties. start then optionally empties those folders and picks a class
 * name whose file does not exist yet. It loads the template into content, fills the package and
 * class-name placeholders, and lets the subclass's generate edit content further through setField.
 * It saves the result, registers it in generatedFiles, and compiles every registered source when
 * compiling was requested. The generateActions and generateWebrunProperties helpers turn action
 * maps and property sets into text for subclasses to insert.
 */
package wfr.code;

import com.oreilly.servlet.Base64Decoder;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.a;

import wfr.com.CodeGeneratorProgressInterface;
import wfr.com.WFRAction;
import wfr.com.WebrunProperties;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.rules.RulesFunctions;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public abstract class CodeGenerator {
  
  /**
   * When true, start deletes the source folder, and the class folder too when compiling, before
   * generating.
   */
  protected boolean cleanPath = false;
  
  protected boolean generateReports = false;      
  
  protected static final String IDENT = "  ";
  protected DBConnection db;
  protected boolean generateAllRules = false;
  protected StringBuilder content;
  protected String className;
  protected String template_path;

  protected static final String IDENT2 = IDENT + IDENT;
  protected String src_path;
  protected CodeGeneratorProgressInterface progress;

  protected static Logger logger = Logger.getLogger(CodeGenerator.class);

  protected static final String IDENT4 = "        ";
  /**
   * Checked by start after generate returns, so a subclass can set it during generation to skip
   * compileFiles.
   */
  protected boolean cancelCompileOperation = false;
  protected static final String IDENT3 = IDENT2 + IDENT;
  protected String fileTemplate = "";
  protected boolean compileFile = false;
  protected String class_path;
  protected WebrunProperties properties = new WebrunProperties();
  
  /**
   * Tries the plain name first, then the name with a separator and the numbers 1 to 100 appended,
   * stopping at the first that has no file on disk. If all 101 candidates exist, the loop ends and
   * the last one tried is returned anyway.
   */
  protected String getAvailableFile(String path, String file, String ext) {
    String clientClass = file;
    File classFile = new File(path + file + (ext.length() > 0 ? (a.a("") + ext) : ""));
    int i =1;
    while (i <= 100 && classFile.exists()) {
      clientClass = file + a.a("") + i;
      classFile = new File(path + clientClass + (ext.length() > 0 ? (a.a("") + ext) : ""));
      i++;
    }
    return clientClass;
  }

  protected void setPercentMessage(ExceptionMessage msg, Object... args) {
    if (progress != null) {
      progress.setMessage(msg, args);
    }
  }

  protected void afterStart() {
  }
  
  public String getSourcePath() {
    return src_path;
  }
  
  
  /**
   * Each backslash, double quote, newline and carriage return is replaced by its own fixed text,
   * and every other character is copied unchanged. setField and getValue call it before wrapping a
   * string, so the text can sit inside a quoted literal.
   */
  private String textToString(String text) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0, length = text.length(); i < length; i++) {
      char c = text.charAt(i);
      if (c == '\\')
        sb.append(a.a(""));
      else
        if (c == '\"')
          sb.append(a.a(""));
        else
          if (c == '\n')
            sb.append(a.a(""));
          else
            if (c == '\r')
              sb.append(a.a(""));
            else
              sb.append(c);

    }
    return sb.toString();
  }
  
  protected void beforeStart() {
  }

  protected void setPercent(int percent) {
    if (progress != null) {
      progress.setPercent(percent);
    }
  }

  public CodeGenerator(DBConnection db, String packageName, String className)
      throws WFRException {
    create(db, packageName, className);
  }

  /**
   * Adds a file to the list of compiled files.
   * 
   * @param javaFile - the java file
   * @param classFile - the class file
   */
  public void addFile(String javaFile, String classFile) {
    generatedFiles.add(new ClassCode(javaFile, classFile));
  }
  
  // Values starting with the signature prefix are stored encrypted
  private boolean isSignatured(String readString) {
    // Strings shorter than three characters never match, which keeps substring from throwing.
    return readString.length() >= 3 ? readString.substring(0,3).equals(a.a("")) : false;
  }
  
  /**
   * Only the source paths are used; all files added through addFile or addFiles are compiled
   * together, in the order added, into destination.
   */
  protected void compileFiles() throws Exception {
    String[] javaFiles = new String[generatedFiles.size()];
    int i = -1;
    for (ClassCode classCode : generatedFiles) {
      javaFiles[++i] = classCode.javaFile;
    }      
    
    Functions.compileFile(javaFiles, className, null, destination);
  }

  public CodeGenerator() {
  }

  /**
   * Lowercases only the first character, so "OrderItem" gives "orderItem"; className must not be
   * empty or substring throws.
   */
  public String getObjectName() {
    return className.substring(0, 1).toLowerCase() + className.substring(1);
  }
      
  @Override
  protected abstract void finalize() throws Exception;

  public abstract void generate() throws Exception;
  
  public void setProgressBar(CodeGeneratorProgressInterface progress) {
    this.progress = progress;
  }
  
  /**
   * Tag and field lines come from map key order. The counter j is not reset per field, so
   * parameter tags stay unique across the whole map: a first field with two actions and a second
   * with one get suffixes 1, 2 and 3. Each action's parameters are rendered through
   * generateWebrunProperties under that numbered tag, before the lines that tie the action's type,
   * moment and tag to the field's object name.
   */
  protected StringBuffer generateActions(Map<String, List<WFRAction>> actions, String tag,
      String ident, boolean newLine) throws Exception {
    StringBuffer sb = new StringBuffer();
    if (newLine) {
      sb.append(ident + a.a(""));
      sb.append(ident + a.a("") + tag + a.a(""));
    }
    Set<String> keys = actions.keySet();
    int j = 0;
    for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
      String fieldName = iterator.next();
      String objName = a.a("") + createName(fieldName);
      sb.append(ident + a.a("") + fieldName + a.a(""));
      sb.append(ident + a.a("") + objName + a.a(""));
      List<WFRAction> list = actions.get(fieldName);
      for (Iterator<WFRAction> iterator2 = list.iterator(); iterator2.hasNext();) {
        WFRAction action = iterator2.next();
        j++;
        sb.append(ident + a.a(""));
        String aa = a.a("") + j;
        sb.append(generateWebrunProperties(action.getParameters(), aa, ident, true));
        sb.append(ident + a.a("") + action.getType().getDescription() + a.a("") + fieldName + a.a(""));
        sb.append(ident + objName + a.a(""));
        sb.append(a.a(""));
        sb.append(a.a("") + action.getType().getDescription() + a.a(""));
        sb.append(a.a("") + action.getMoment() + a.a(""));
        sb.append(aa + a.a(""));
        sb.append(a.a(""));
      }
      sb.append(ident + tag + a.a("") + fieldName + a.a("") + objName + a.a(""));
    }
    return sb;
  }

  /**
   * null becomes a fixed text; a String is passed through textToString and wrapped; any other
   * object, numbers included, is inserted as its toString. Every occurrence of the wrapped
   * placeholder in content is replaced.
   */
  public void setField(String field, Object value) {
    String strValue = null;
    if (value == null) {
      strValue = a.a("");
    } else
      if (value instanceof String) {
        strValue = a.a("") + textToString((String) value) + a.a("");
      } else
        if (value instanceof Number) {
          strValue = value.toString();
        } else {
          strValue = value.toString();
        }

    replaceAll(content, a.a("") + field + a.a(""), strValue);
  }

  /**
   * Searches from the start again after each replacement, so every occurrence is replaced,
   * including ones formed by earlier replacements.
   */
  private void replaceAll(StringBuilder source, String old, String _new) {
    int index = source.indexOf(old);
    int p = index;
    while (index != -1) {
      source.replace(p, p + old.length(), _new);
      index = source.indexOf(old);
      p = index;
    }
  }

  /**
   * Deletes depth-first so each folder is empty before its own delete. A failure on one entry is
   * swallowed and the rest continue. listFiles returns null for a missing path or a plain file,
   * and then only the final delete is tried.
   */
  protected void cleanPath(File path) {
    File[] list = path.listFiles();
    if (list != null) {
      for (File file : list) {
        try {
          if (file.isDirectory()) {
            cleanPath(file);
          } else {
            file.delete();
          }
        } catch (Exception sqle) {
        }
      }
    }

    path.delete();
  }

  public String getClassPath() {
    return class_path;
  }
  
  /**
   * Metadata is reloaded from a file under template_path on every call. If loading fails, the
   * stack trace is printed and no metadata lines are written, but values still are. Per key, a
   * metadata line is written when the key is known, then the value line. Values that carry the
   * three-character signature have it removed and are Base64-decoded and XOR-decrypted before
   * output.
   */
  protected StringBuffer generateWebrunProperties(WebrunProperties properties, String tag,
      String ident, boolean newLine) throws Exception {
    StringBuffer sb = new StringBuffer();
    Set keys = properties.keySey();
    if (newLine) {
      sb.append(ident + a.a("") + tag + a.a(""));
    }

    WebrunProperties wrt = properties.getMetadata();
    try {
      wrt.load(template_path + a.a(""));
    } catch (Exception e) {
      e.printStackTrace();
    }
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      if (wrt.containsKey(key)) {
        sb.append(ident + a.a("") + key + a.a("") + wrt.getString(key) + a.a(""));
      }
      String value = getValue(properties.get(key));
      if (isSignatured(value)) {
        value = Functions.xorDecrypt(Base64Decoder.decode(value.substring(3)));
      }
      sb.append(ident + tag + a.a("") + key + a.a("") + value + a.a(""));
    }
    return sb;
  }

  /**
   * Must run before start, since it sets every path start uses. Package dots become separators, so
   * a package "x.y" ends src_path and class_path with "x/y/" on Unix. A failure to load the
   * default properties is only printed, leaving properties empty.
   */
  protected void create(DBConnection db, String packageName, String className)
      throws WFRException {
    this.db = db;
    this.packageName = packageName;
    this.className = className;

    src_path =
        WFRConfig.dir() + File.separatorChar + a.a("") + File.separatorChar
            + packageName.replace('.', File.separatorChar) + File.separatorChar;

    destination = WFRConfig.dir() + File.separatorChar + a.a("")
            + File.separatorChar;
    class_path = destination + packageName.replace('.', File.separatorChar) + File.separatorChar;

    template_path =
        WFRConfig.dir() + File.separatorChar + a.a("") + File.separatorChar;
    try {
      properties.load(template_path + a.a(""));
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  public String getClassName() {
    return className;
  }

  public String getTemplatePath() {
    return template_path;
  }
  
  
  /**
   * Writes nothing when the map is empty. Otherwise it builds one document: a header naming
   * Settings.CHARSET, then one block per field holding one entry per action. Each entry gives the
   * action's type description and its parameters as XML, after loading their metadata from the
   * template folder. The same bytes go to src_path and, when compileFile is set, to class_path as
   * well.
   */
  public void generateActions(Map<String, List<WFRAction>> actions) throws Exception {
    StringBuffer data = new StringBuffer();
    Set<String> keys = actions.keySet();
    if (keys.size() > 0) {
      data.append(a.a("")).append(Settings.CHARSET).append(a.a(""));
      data.append(a.a(""));
      for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
        String fieldName = iterator.next();
        List<WFRAction> list = actions.get(fieldName);
        data.append(a.a("") + fieldName + a.a(""));
        for (Iterator<WFRAction> iterator2 = list.iterator(); iterator2.hasNext();) {
          WFRAction action = iterator2.next();
          data.append(a.a("") + action.getType().getDescription() + a.a(""));
          action.getParameters().getMetadata().load(
              template_path + a.a(""));
          data.append(action.getParameters().generateXML(false));
          data.append(a.a(""));
        }
        data.append(a.a(""));
      }
      data.append(a.a(""));

      Functions.saveBytesToFile(data, src_path + className + a.a(""));
      if (compileFile) {
        Functions.saveBytesToFile(data, class_path + className + a.a(""));
      }
    }
  }

  /**
   * Unlike setField, objects that are neither String nor Number are also escaped and wrapped, not
   * inserted raw.
   */
  private String getValue(Object object) {
    if (object == null) {
      return a.a("");
    } else
      if (object instanceof String) {
        return a.a("") + textToString(object.toString()) + a.a("");
      } else
        if (object instanceof Number) {
          return object.toString();
        } else {
          return a.a("") + textToString(object.toString()) + a.a("");
        }
  }

  protected String destination;

  protected List<ClassCode> generatedFiles = new ArrayList<ClassCode>();
  
  public String getFullClassName() {
    return packageName + a.a("") + className;
  }

  protected String packageName;

  public String getDestination() {
    return destination;
  }

  public String getPackageName() {
    return packageName;
  }
  

  public void setCompileFile(boolean compileFile) {
    this.compileFile = compileFile;
  }  

  /**
   * Wrapping the value in a StringBuilder makes setField take its toString branch, so the text
   * goes into the template as is, with no escaping or wrapping.
   */
  public void setLiteralField(String field, Object value) {
    if (value != null) {
      setField(field, new StringBuilder(value.toString()));
    } else {
      setField(field, null);
    }
  }

  protected String createName(String fieldName) {
    return RulesFunctions.reduceVariable(fieldName, false);
  }
    
  protected class ClassCode {
    public final String classFile;
    public final String javaFile;

    public ClassCode(String javaFile, String classFile) {
      this.javaFile = javaFile;
      this.classFile = classFile;
    }
  }

  public void addFiles(List<ClassCode> fileList) {
    generatedFiles.addAll(fileList);
  }

  /**
   * Writes only the optional header line and one line that pairs the tag with className.
   */
  protected StringBuffer generateWebrunXMLProperties(WebrunProperties properties, String tag,
      String ident, boolean newLine) {
    StringBuffer sb = new StringBuffer();
    if (newLine) {
      sb.append(ident + a.a("") + tag + a.a(""));
    }
    sb.append(ident + tag + a.a("") + className + a.a(""));
    return sb;
  }

  /**
   * The placeholder name is also used as the column label read from the current row.
   */
  public void setRsField(String field, ResultSet rs) throws Exception {
    setField(field, rs.getObject(field));
  }   

  /**
   * Order matters here. The flags are stored after beforeStart but before cleaning, so cleaning of
   * class_path follows the new compile flag. The class name is fixed before its placeholder is
   * filled. generate edits content before it is saved. addFile runs before compileFiles so the new
   * source is compiled with the others. Progress stops at 90, leaving the rest to the caller.
   */
  public void start(boolean compile, boolean generateReports, boolean generateAllRules) throws Exception {
    setPercentMessage(ExceptionMessage.INFO_PREPARING_GENERATION);
    beforeStart();
    compileFile = compile;
    this.generateReports = generateReports;
    this.generateAllRules = generateAllRules;
    if (cleanPath) {
      cleanPath(new File(src_path));
      if (compileFile) {
        cleanPath(new File(class_path));
      }
    }
    className = getAvailableFile(src_path, className, a.a(""));
    String templateFile = template_path + fileTemplate;
    String srcFile = src_path + className + "";
    logger.debug("","",a.a("")+srcFile+a.a("")+fileTemplate);
    content = new StringBuilder(Functions.getFileContent(templateFile));
    setLiteralField(a.a(""), packageName);
    setLiteralField(a.a(""), className);
    generate();
    Functions.saveBytesToFile(content.toString().getBytes(Settings.CHARSET), srcFile);
    addFile(srcFile, class_path + className + a.a(""));
    setPercentMessage(ExceptionMessage.INFO_COMPILING_SYSTEM);
    if (compileFile && !cancelCompileOperation) {
      compileFiles();
    }
    afterStart();
    setPercent(90);
  }
  
}
