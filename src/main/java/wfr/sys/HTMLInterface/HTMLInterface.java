/*
 * Holds one user's state for one system inside the HTTP session and serves that system's requests:
 * logon, access checks, form and search pages, image and binary streaming, and rule execution.
 * getInstance finds the object in the session by system code and creates it when absent. logonSys
 * fills user, password, access user and the WFRData layer, and the check methods then judge each
 * request by that state. valueBound and valueUnbound tie its life to the session: they set the
 * timeout and session ID, and on unbind close the data and drop the debug and profile managers.
 * Most methods call data.connection(), so connect or logonSys must have set data first.
 */
package wfr.sys.HTMLInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import unnamed.a;

import wfr.com.ComponentInterface;
import wfr.com.WFRAccessUser;
import wfr.com.WFRAction;
import wfr.com.WFRComponent;
import wfr.com.WFRDefaultValue;
import wfr.com.WFRExport;
import wfr.com.WFRFieldDefaultValue;
import wfr.com.WFRForm;
import wfr.com.WFRImage;
import wfr.com.WFRSkin;
import wfr.com.WFRSystem;
import wfr.com.WFRTabableField;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRAccessDenied;
import wfr.exceptions.WFRCompileException;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRMustChangePassword;
import wfr.exceptions.WFRUserNotLogged;
import wfr.rules.DebugManager;
import wfr.rules.ProfileManager;
import wfr.rules.Variant;
import wfr.rules.VariantPool;
import wfr.rules.WFRRule;
import wfr.rules.WFRRuleClient;
import wfr.sys.Criteria;
import wfr.sys.Data;
import wfr.sys.InnerPrintWriter;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.sys.WFRLoader;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.JS;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

/**
 * The container calls valueBound when this object is stored in a session and valueUnbound when it
 * is removed or the session ends. It is Serializable, but sys is transient and comes back null
 * after deserialization; getInstance checks getSystem() == null and replaces the object in that
 * case.
 */
public class HTMLInterface implements HttpSessionBindingListener, Serializable
{

  /**
   * Non-static inner class, so each grid order belongs to one HTMLInterface; instances are kept in
   * the orders map by string key, with an order list and a fields map that both start empty.
   */
  public class WFRGridOrder
  {
    public ArrayList order;
    public HashMap   fields = new HashMap();

    public WFRGridOrder()
    {
      order = new ArrayList();
    }
  }

  private static Logger logger            = Logger.getLogger(HTMLInterface.class);

  /**
   * Count of failed logons. logonSys adds one on every failure, resets it to 0 on success, and
   * refuses outright while it exceeds maxTries. With maxTries 5, six failures bring it to 6, and
   * the seventh attempt is rejected before any credential check.
   */
  private int           tries             = 0;
  /**
   * Session ID, set in valueBound and used as the key for this session's DebugManager and
   * ProfileManager; calls made before binding use the empty initial value as that key.
   */
  private String        sessionID         = "";
  private Resources     resources;
  private AccessType    access            = AccessType.NORMAL;
  /**
   * A user counts as logged on for checkLogon, doCheckAccess, checkAuthentication and getWebModule
   * only when both user and password are non-empty; isAuthenticated looks at user alone.
   */
  private String        password          = "";
  private String        remoteHost        = "";
  /**
   * Read by getWebModule (only while nobody is logged on), by checkAccess, where it makes
   * ACCESS_TYPE_REPORT skip the check, and by designComSearch, where it limits which forms may be
   * searched.
   */
  private boolean       webModule;                                                                                   // variavel para saber se o sistema é WEB
  /**
   * The three patterns are compiled once and shared by all instances and threads; executeRule
   * creates a new Matcher for each use and tries this pattern first, taking group(1) as the
   * literal value.
   */
  private static final Pattern literalPattern    = Pattern.compile(a.a("")); // $NON-NLS-1$
  private String        remoteAddress     = "";
  /**
   * Tried last in executeRule; group(1) is a field name whose value comes only from the form data,
   * and a Data value is passed through unchanged.
   */
  private static final Pattern fieldPattern              = Pattern.compile(a.a("")); // $NON-NLS-1$
  /**
   * Tried second in executeRule; group(1) is a field name, and when the form data has no value the
   * current request parameter for that component is used instead.
   */
  private static final Pattern fieldNoDBAwarePattern     = Pattern.compile(a.a("")); // $NON-NLS-1$
  /**
   * Transient, so it is lost on serialization; getInstance rebuilds the whole object when it finds
   * it null.
   */
  private transient WFRSystem sys;
  /**
   * Session inactivity limit in seconds, as passed to setMaxInactiveInterval; valueBound
   * overwrites it from configuration, falling back to 120.
   */
  private int                 sessionTime = 120;
  private String        user              = "";

  /**
   * Per-thread request and response. This class only reads CURRENT_REQUEST, in
   * designImageStream(imageName, ...) and executeRule, so the request must be stored for the
   * handling thread before those run, or they see null.
   */
  public static final ThreadLocal<HttpServletRequest>  CURRENT_REQUEST = new ThreadLocal<HttpServletRequest>();
  public static final ThreadLocal<HttpServletResponse> CURRENT_RESPONSE= new ThreadLocal<HttpServletResponse>();
  private static final long   serialVersionUID      = -8933230054373894904L;
  /**
   * Instance field fixed at 5; logonSys compares tries against it with a strict greater-than.
   */
  private final int           maxTries              = 5;

  public String  getUser()
  {
    return user;
  }

  /**
   * Rebuilt on every successful logon from this object's current state.
   */
  private HTMLShortcut  shortcut;
  private Map<String,WFRGridOrder> orders         = new HashMap<String,WFRGridOrder>();
  /**
   * Passed to checkAccess; ACCESS_TYPE_REPORT is the only value handled apart from the rest, and
   * ACCESS_TYPE_ALL and unknown values share the default branch.
   */
  public static final int     ACCESS_TYPE_REPORT   = 2;
  /**
   * Cached skin user info; getUserInfo reloads it when it is null or belongs to a different user
   * than the current one.
   */
  private WFRSkin.WFRUserInfo    userInfo;
  /**
   * Cached skin; logonSys sets it to null so the next getSkin loads it for the new user.
   */
  private WFRSkin.WFRSkinInfo    skin;
  /**
   * Starts as the anonymous user and is replaced by data.getUser() on each successful logon;
   * connect hands it to each new WFRData.
   */
  private WFRAccessUser  accessuser = WFRAccessUser.ANONYMOUS_USER;
  private WFRData        data;
  /**
   * Defaults to true and is copied from the access user at each logon.
   */
  private boolean        isinternal = true;
  private Map<String,List<WFRTabableField>> tabableFieldMap = new HashMap<String,List<WFRTabableField>>();
  public static final int   ACCESS_TYPE_ALL   = 1;
  /**
   * Cache of default values: form code, then component code, then value. getFieldDefaultValue
   * fills it lazily per form, and the code shown here never clears it.
   */
  private Map<String,Map<String,WFRFieldDefaultValue>>  defaultValuesMap = new HashMap<String,Map<String,WFRFieldDefaultValue>>();
  private String        sysCode;
  
  /**
   * The access level is set before design so the form renders for that level. absolute positions
   * the form on the given record first. formaction 0 calls edit, 1 calls include, and any other
   * value calls neither before design renders.
   */
  public void  designForm(HTMLForm htmlform, int registry, int formaction) throws Exception
  {
    htmlform.setAccess(access);
    htmlform.absolute(registry);
  	if (formaction == 0)
    {
      htmlform.edit();
    }
    if (formaction == 1)
    {
      htmlform.include();
    }
  	htmlform.design();
  }

  /**
   * Stores the grid settings for the current user through the system skin; logonSys calls it only
   * when the system's file table exists.
   */
  public void updateGridUserInfo()
  {
    sys.getSkin().setGridDefinition(data, user);
  }

  public Map<String,List<WFRTabableField>> getTabableFieldMap()
  {
    return tabableFieldMap;
  }

  /**
   * Se o usuario nao estiver logado, faz o logon automatico quando o sistema nao requer autenticacao.
   */
  public void checkLogon (HttpServletRequest request, HttpServletResponse response, PrintWriter out)  throws Exception
  {
    // The user counts as not logged on when either credential is empty. Unless the system's
    // REQUER_AUTENTICACAO property matches its fixed value case-insensitively, WFRUserNotLogged is
    // thrown. Otherwise it logs on automatically with fixed credentials, without a password change
    // and with actions shown; the eight-argument logonSys also shows the shortcut block.
    if ( user.length() == 0 || password.length() == 0)			// Situacao de NAO ESTAR LOGADO normal, verifica SISTEMA PARA SUA logica..
    {
      if ( !sys.getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a("")) )
        throw new WFRUserNotLogged(ExceptionMessage.LABEL_EMPTY_STRING);
      else
    	  logonSys(out, a.a(""), a.a(""), null, request, response, false, true);
    }
  }


  /**
   * Retorna true se o usuario estiver logado.
   */
  public boolean isAuthenticated()
  {
    // Looks at the user name only, so a user who is set but has no password still counts here.
    return user != null && user.length() >0;
  }

  /**
   * Serves a system image. If a file exists at the image path under the configuration directory,
   * that file is sent. Otherwise a cache file is built from a database row on first use and sent.
   * Sending goes through Functions.forwardResource when the server-info prefix check selects local
   * access, and through the request dispatcher otherwise. The request comes from CURRENT_REQUEST,
   * not from a parameter.
   */
  public void designImageStream (String imageName, HttpServletResponse response, ServletContext servletContext) throws Exception
  {
    ResultSet rs = null;
        HttpServletRequest hsr = CURRENT_REQUEST.get();
        response.addHeader(a.a(""), a.a(""));
        response.addHeader(a.a(""), a.a(""));
        boolean useLocalAccess = servletContext.getServerInfo().startsWith (a.a(""));
    //Primeiro, tenta pegar do diretorio (caso de sistema local);
    File imageTest = new File (WFRConfig.dir() + a.a("") + WFRImage.getImagePath (sys.getCode(), imageName));
    if (imageTest.exists())
    {
      if (useLocalAccess)
      {
        Functions.forwardResource (hsr, response, imageTest);
      }
      else
      {
        hsr.getRequestDispatcher(WFRImage.getImagePath(sys.getCode(), imageName)).forward(hsr, response);
      }
    }
    else
    {
      File imageCache = new File(WFRConfig.dir() + a.a("") + imageName + a.a(""));
      // The parent directories must exist before FileOutputStream can create the cache file.
      imageCache.getParentFile().mkdirs();
      // The database is read only when the cache file is absent, so later requests for the same
      // image reuse the file without a query.
      if (!imageCache.exists())
      {
        try
        {
          rs = data.connection().getResultSet (a.a("") + imageName + a.a(""));
          if (rs.next())
          {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try
            {
              inputStream = rs.getBinaryStream (a.a("")); // $NON-NLS-1$ //$NON-NLS-2$
              if (inputStream != null)
              {
                int byteRead;
                int size = 0;

                outputStream = new FileOutputStream(imageCache);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; a zero-length read just
                // repeats the loop.
                for (byteRead = 0; (byteRead = inputStream.read(buffer)) >= 0;)
                {
                  outputStream.write(buffer, 0, byteRead);
                  size += byteRead;
                }
              }
            }
            finally
            {
              // Both streams are closed here even when the copy fails, while the result set is
              // released by the outer finally through DBConnection.close.
              if (inputStream != null)
              {
                inputStream.close();
              }
              if (outputStream != null)
              {
                outputStream.close();
              }
            }
          }
        }
        finally
        {
          DBConnection.close(rs);
        }
      }
      if (useLocalAccess)
      {
        Functions.forwardResource (hsr, response, imageCache);
      }
      else
      {
        hsr.getRequestDispatcher(a.a("") + imageName + a.a("")).forward(hsr, response);
      }
    }
  }
    public void setRemoteAddress(String newRemoteAddress)
    {
        remoteAddress = newRemoteAddress;
    }
  /**
   * Pairs with beginWork, and does nothing when no data layer exists yet.
   */
  public void endWork(HttpServletRequest httprequest)
  {
      if (data != null)
      {
          data.endWork(httprequest);
      }
  }
  /**
   * Verifica sessao Reconstroi se for preciso
   */
  public static HTMLInterface getInstance(HttpServletRequest request) throws Exception
  {
      String sysCode;
      // The system code comes from the request parameter. The request attribute is used only when
      // the parameter is absent and the attribute is set; if both are missing, null is passed on
      // to the lookup.
      if ((sysCode = request.getParameter(a.a(""))) == null && request.getAttribute(a.a("")) != null)
      {
          sysCode = request.getAttribute(a.a("")).toString();
      }
      return getInstance(request, sysCode);
  }
  /**
   * Checks the system serial on a new connection from the system. If the check throws, the
   * connection is closed before the same exception is rethrown.
   */
  public void checkSerial() throws Exception
  {
    DBConnection inst = sys.getNewDBConnection();
    try
    {
      sys.checkSerial(inst);
    }
    catch (Exception ex)
    {
      inst.closeConnection();
      throw ex;
    }
  }
  public String getRemoteHost()
  {
      return remoteHost;
  }
  public String getRemoteAddress()
  {
      return remoteAddress;
  }

  /**
   * Draws or answers a search. invoke 1 runs searchResults and any other value runs
   * navigateResults. simple and rawData, read from request parameters, suppress the HTML page
   * wrapper. format is the show type for form searches, and format 1 adds a closing block.
   * componentCode -1 searches several fields of the whole form; any other code searches one
   * component's result set.
   */
  public void designComSearch (int invoke,int format, HttpServletRequest  request, HttpServletResponse response, PrintWriter out) throws Exception
  {
    ArrayList fieldNames = new ArrayList();
    ArrayList values = new ArrayList();
    ArrayList rawvalues = new ArrayList();
    ArrayList cods = new ArrayList();
    String formCode = Functions.fromISOtoBASE(request.getParameter(a.a("")));
    String componentCode = request.getParameter(a.a(""));
    String fieldName = request.getParameter(a.a(""));
    String moveTo = Functions.fromISOtoBASE(request.getParameter(a.a("")));
    boolean simple = request.getParameter(a.a("")) != null && request.getParameter(a.a("")).equals(""); 
    boolean rawData = request.getParameter(a.a("")) != null && request.getParameter(a.a("")).equals(""); 
    int absolute = request.getParameter (a.a("")) != null ? Integer.parseInt(request.getParameter (a.a(""))) : -1; 
    WFRForm form = sys.getForm (formCode,data.connection());
    // In web mode a form missing from the configured list may still be searched if its GUID is
    // among the system's external forms; otherwise access is refused.
    if (webModule && WFRConfig.config().getList (a.a(""),a.a("")).indexOf(formCode) == -1) 
    {
        if (sys.getExternalForms().indexOf (form.getGuid()) == -1)
        {
            throw new WFRException (ExceptionMessage.ERROR_FORM_EXTERNAL_ACCESS_NOT_ALLOWED); 
        }
    }
    if (simple)
    {
      response.setContentType (a.a("") + Settings.CHARSET);
    }
    if (simple || rawData)
    {
        response.setHeader (a.a(""), a.a(""));
        response.setHeader (a.a(""), a.a(""));
        response.setDateHeader (a.a(""), 0);
    }
    if (fieldName == null)
    {
      fieldName = "";
    }
    //Sem componente (-1): pesquisa por varios campos.
    if (Integer.parseInt (componentCode) == -1)
    {
        ArrayList fields = (ArrayList)Functions.stringToList (fieldName, a.a("")); 
        ArrayList fieldscod = (ArrayList)Functions.stringToList (Functions.fromISOtoBASE(request.getParameter(a.a(""))), a.a("")); 
        fields.trimToSize();
        fieldscod.trimToSize();
        // Only fields whose indexed value parameter is non-empty are kept, so the four lists stay
        // aligned by position. With two fields where only parameter index 1 has text, each list
        // ends up with one entry, taken from index 1.
        for(int i=0;i< fields.size();i++)
        {
          if (request.getParameter(a.a("")+i).length() > 0)
          {
              values.add (Functions.fromISOtoBASE(request.getParameter(a.a("")+i)));
              fieldNames.add (fields.get(i));
              rawvalues.add (request.getParameter(a.a("")+i));
              cods.add(fieldscod.get(i));
          }
        }
    }
    else
    {
        fieldNames.add(fieldName);
        values.add(Functions.fromISOtoBASE(request.getParameter(a.a(""))));
        rawvalues.add(request.getParameter(a.a("")));
    }
    fieldNames.trimToSize();
    values.trimToSize();
    rawvalues.trimToSize();
    cods.trimToSize();
    // A full page is written only when neither simple nor raw output was asked for; it pulls CSS
    // and directory from the current skin.
    if (!simple && !rawData)
    {
      out.println(a.a(""));
      out.println(a.a(""));
      out.println(a.a("") + getSkin().getCss() + a.a(""));
      out.println(a.a("") + getSkin().getDir() + a.a("")); // $NON-NLS-1$
      out.println(a.a("") + JS.getPath(a.a("")) + a.a("")); // $NON-NLS-1$ $NON-NLS-2$
      out.println(a.a("") + JS.getPath(a.a("")) + a.a("")); // $NON-NLS-1$ $NON-NLS-2$
      out.println(a.a("") + JS.getPath(a.a("")) + a.a("")); // $NON-NLS-1$ $NON-NLS-2$
      out.println(a.a("") + Settings.CHARSET + a.a("")); // $NON-NLS-1$
      out.println(a.a(""));
      out.println("");
      out.println(a.a(""));
      out.println(a.a("") + getSkin().getDir() + a.a("")); // $NON-NLS-1$
      out.println(a.a(""));
      out.println("");
      out.println(a.a(""));
    }
    HTMLNavigationShow navigator = null;
    if (Integer.parseInt(componentCode) != -1){
      ResultSet rs = data.getFormResultSet(formCode,request);
      WFRComponent component = form.getComponent(componentCode);
      navigator = (HTMLNavigationShow)HTMLElementFactory.getInstance (this,data,component,sys,rs,out);
      navigator.setHttpServletRequest(request);
    }
    else{
      HTMLForm htmlform = createForm (formCode,out,request,response,"",false);
      navigator = htmlform.getSearch();
      ((HTMLFormSearch)navigator).setShowType(format);
      for(int i=0;i< cods.size();i++)
      {
        String componentCod = (String)cods.get(i);
        List components = htmlform.getWFRForm().getComponentsByField2 (componentCod);
        if (!components.isEmpty())
        {
          WFRComponent component = (WFRComponent)components.get(0);
          String value = (String)values.get(i);
          if (component.isCrypt()){values.set(i, Functions.encrypt(value));}
          else {values.set(i,component.getDataField().getDataType().getUpdateObjectValue(value));}
        }
      }
    }
    if (moveTo == null)
    {
      moveTo = a.a("");
    }
    // The navigation result set is moved only when a positive row was asked for, the result set
    // exists, and it is not already on that row, which avoids a needless repositioning.
    if (absolute > 0 && navigator.getNavigationResultSet() != null && absolute != navigator.getNavigationResultSet().getRow()){navigator.getNavigationResultSet().absolute(absolute);}
    if (invoke == 1){navigator.searchResults (fieldNames,values,rawvalues,simple,rawData);}
    else{navigator.navigateResults (moveTo,simple,rawData);}
    // Runs only for a full page with format 1; componentCode <= 0 includes the -1 whole-form case,
    // which also writes whether the form has links.
    if(!simple && !rawData && format == 1)
    {
      if(Integer.parseInt(componentCode)<=0){
        out.println("");
        out.println(a.a("") + (getData().getFormLink(formCode).size() != 0) + a.a("")); // $NON-NLS-1$
        out.println(a.a("")); // $NON-NLS-1$
        out.println("");
      }
      out.println(a.a(""));
      out.println(a.a("")); // $NON-NLS-1$
    }
  }

  public String getPassword()
  {
      return password;
  }
  
  /**
   * Retorna uma solicitacao para um metodo de exportacao.
   */
  public WFRExport getExport (Writer ps)
  {
    PrintWriter pw = new PrintWriter(ps);
    return new WFRExport (data.connection(),pw);
  }
  /**
   * Indica se é interno ou externo.
   */
  public boolean isInternal()
  {
    return this.isinternal;
  }
  public void designImageStream (String formCode,String imageName, String criteria,HttpServletResponse response,HttpServletRequest request,ServletContext servletContext) throws Exception
  {
    WFRForm form = sys.getForm (formCode,data.connection());
    ResultSet rs = null;
    try 
    {
        rs = data.doMasterDetail ((ResultSet)null,form.getSQL(),new Criteria(criteria),false,form.getConnection(data.connection()));
        writeStream(rs,imageName,response,servletContext);
    }
    finally 
    {
        DBConnection.close(rs);
    }
  }
  public boolean isExternalUserOrForm()
  {
      return Functions.isExternalUserOrForm (user);
  }
  public int getTries()
  {
      return tries;
  }
  /**
   * Builds a filter from parallel lists of codes and values and streams the column of the first
   * matching row, writing nothing when there is no row. The first pair is preceded by one fixed
   * fragment and each later pair by another. Each pair is code, fragment, value, fragment, so two
   * pairs give prefix, code0, value0, separator, code1, value1. paffectVals must have at least as
   * many entries as paffectcodes, or get(i) throws.
   */
  public void writeStream (String tableName, String fieldString,List paffectcodes, List paffectVals, HttpServletResponse response,ServletContext servletContext) throws Exception
  {
      String fieldNames = "";
      for (int i=0; i<paffectcodes.size(); i++)
      {
        if (i==0) fieldNames = a.a("");
        else fieldNames += a.a("");
        fieldNames  += (String)paffectcodes.get(i) + a.a("") + (String)paffectVals.get(i) + a.a("");
      }
      ResultSet rs = null;
      try 
      {
          rs = data.connection().getResultSet(a.a("") + fieldString + a.a("") + tableName + fieldNames);
          
          if (rs.next())
          {
              writeStream(rs,fieldString,response,servletContext);
          }
      }
      finally 
      {
          DBConnection.close(rs);
      }
  }
  /**
   * Called by getInstance on every lookup, so the resources always follow the latest request's
   * locale.
   */
  private void setResources(Resources object) throws Exception
  {
    this.resources = object;
  }
  public void setPassword(String object)
  {
      password = object;
  }

  /**
   * Builds the form from its code and criteria, then hands it to the other designForm, where
   * registerAction becomes the record position given to absolute.
   */
  public void designForm(String formCode,PrintWriter out,HttpServletRequest request,HttpServletResponse response,String criteria,int registerAction,boolean postBack,int formaction) throws Exception
  {
    HTMLForm htmlform = createForm (formCode,out,request,response,criteria,postBack);
    designForm(htmlform,registerAction,formaction);
  }
  /**
   * Private, so instances come only from getInstance; the system code is captured once here.
   */
  private HTMLInterface(WFRSystem sys2)
  {
    sys = sys2;
    sysCode = sys.getCode();
  }

  /**
   * Verifica se um usuario nao autenticado pode acessar o formulario.
   */
  public void checkFormAuthorization(String formCode)throws Exception
  {
    if(!isAuthenticated()){
    	if (!sys.formIsLoaded (formCode))
        {
        	throw new WFRException (ExceptionMessage.ERROR_CANNOT_ACCESS_EXTERNAL_FORM_NOT_LOADED);
    	}
    	WFRForm form = sys.getForm(formCode,null);
    	if (sys.getExternalForms().contains (form.getGuid()))
    	{
    		return;
    	}
    	else
    	{
    		throw new WFRException (ExceptionMessage.ERROR_CANNOT_ACCESS_EXTERNAL_FORM);
    	}
    }
  }

  /**
   * Looked up by session ID, so the result depends on valueBound having stored the real ID.
   */
  public DebugManager getDebugManager()
  {
    return DebugManager.getDebugManager(sessionID, getSystem());
  }
  
  public WFRAccessUser getAcessUser()
  {
	  return accessuser;
  }
  public HTMLShortcut getShortcut()
  {
	  return shortcut;
  }

  public void designImageStream (String formCode,String imageName, String criteria,HttpServletResponse response,ServletContext servletContext) throws Exception
  {
    WFRForm form = sys.getForm (formCode,data.connection());
    ResultSet rs = null;
    try 
    {
        rs = data.doMasterDetail (null,form.getSQL(),new Criteria(criteria),false);
        writeStream(rs,imageName,response,servletContext);
    }
    finally 
    {
        DBConnection.close(rs);
    }
  }

  /**
   * Executa uma regra pelo nome.
   */
  public void executeRule (String ruleName) throws Exception
  {
      executeRule(getSystem(), ruleName, new WFRFormData(), null, null, null);
  }

  /**
   * The result set must already be on a row. A binary column is copied straight to the response in
   * 1024-byte chunks. Any other column holds a relative file path: when that file exists under the
   * files directory it is copied once into the public directory and the client is redirected
   * there; otherwise the client is redirected to the column value itself.
   */
  public void writeStream(ResultSet rs,String fieldName,HttpServletResponse response,ServletContext servletContext) throws Exception
  {
    InputStream inputStream = null;
   if (WFRData.isBinary (rs, fieldName)) 
   {
        inputStream = rs.getBinaryStream(fieldName); // $NON-NLS-1$ //$NON-NLS-2$
        response.setContentType (a.a("")); // $NON-NLS-1$
        
        if (inputStream != null){
            int size = 0;
            int byteRead;
            OutputStream outputStream = response.getOutputStream();
           try
           {

             byte[] buffer = new byte[1024];
                for (byteRead = 0; (byteRead = inputStream.read(buffer)) >= 0;)
                {
                  outputStream.write(buffer, 0, byteRead);
                  size += byteRead;
                }
                // The length is set from the bytes counted in the loop, so it is known only after
                // the whole body has been written.
                response.setContentLength(size);
                
           }
           finally
           {
               inputStream.close();
               outputStream.close();
           }
        }
   }
   else
   {
     File file = new File (WFRConfig.filesDir() + File.separator + rs.getString(fieldName));
     // Both parent directories are created before the existence check and the copy, so the copy's
     // target folder is always present.
     new File(file.getParent()).mkdirs();
     if (file.exists())
     {
       File fileSource = new File (WFRConfig.dir() + a.a("") + rs.getString(fieldName)); // $NON-NLS-1$
       new File(fileSource.getParent()).mkdirs();
       if (!fileSource.exists())
       {
         // Copia o arquivo para o diretorio publico.
         Functions.copyFileTo (file, fileSource);
       }
       response.sendRedirect(a.a("") + rs.getString(fieldName));  // $NON-NLS-1$
     }
     else
     {
       response.sendRedirect(rs.getString(fieldName));
     }
   }
  }

  public int getSessionTime()
  {
      return sessionTime;
  }

  
  /**
   * Unlike doCheckAccess, this always runs accessuser.checkAccess(false) when an access user
   * exists, with no flag to skip it.
   */
  public void checkAuthentication() throws WFRAccessDenied, WFRUserNotLogged,WFRMustChangePassword
  {
	  if (user.length() == 0 || password.length() == 0)
	 	{
	 		throw new WFRAccessDenied (ExceptionMessage.ERROR_DENIED_ACCESS);
	 	}
	    if (accessuser != null) accessuser.checkAccess (false);
  }

  /**
   * Returns null when the input equals the empty string and returns it unchanged otherwise; a null
   * input throws NullPointerException.
   */
  public String checkNull(String input)
  {
    if (input.equals("") || input.equals(""))
    {
      return null;
    }
    else
    {
      return input;
    }
  }

  /**
   * Streams the named field from the form's current result set, which must already be on a row.
   */
  public void designImageStream (String formCode,String label,String fieldName, PrintWriter out, HttpServletResponse response, ServletContext servletContext) throws Exception
  {
    ResultSet rs = data.getFormResultSet(formCode);
    writeStream(rs,fieldName,response,servletContext);
  }


  public Map<String,WFRGridOrder> getOrders()
  {
    return orders;
  }

  public Resources getResources()
  {
    return resources;
  }

  /**
   * Retorna o profileManager especifico para o sistema.
   */
  public ProfileManager getProfileManager()
  {
    return ProfileManager.getProfileManager(getSystem(),sessionID);

  }

  /**
   * @throws WFRAccessDenied
   * @throws WFRUserNotLogged
   * @throws WFRMustChangePassword
   */
  public void checkJSPAccess(Writer out, boolean checkMustChangePassword,int type) throws Exception
  {
	  PrintWriter pw = new PrintWriter(out);
	  try
	  {
	      checkAccess (checkMustChangePassword,type);
	  }
	  catch (Exception ex)
	  {
	      pw.println(a.a("") + JS.getPath(a.a("")) + a.a(""));// $NON-NLS-1$ // $NON-NLS-2$
	      pw.println("");
	      pw.println(a.a(""));
	      pw.println(a.a("") + ex.getMessage() + a.a(""));  // $NON-NLS-1$
	      pw.println(a.a(""));
	      pw.println("");
	      throw ex;
	  }
  }

  /**
   * obtem se o user tem permissao na tabela de servicos<br>
   * para liberar o debugger e perfilimg.
   */
    public boolean isManager()
    {
    	if (accessuser != null)
    		return accessuser.isManagerOf(sys.getRealCode());
    	else return false;
    }

  public boolean isRootManager()
  {
    return accessuser != null && accessuser.isRootManager();
  }

  public WFRSystem getSystem()
  {
    return sys;
  }
	  
  /**
   * Does nothing until a data layer exists; endWork is its counterpart.
   */
  public void beginWork(HttpServletRequest  httprequest)
  {
      if (data != null)
      {
          data.beginWork(httprequest);
      }
  }

  public void checkAccess(boolean checkMustChangePassword)throws WFRAccessDenied, WFRUserNotLogged,WFRMustChangePassword
  {
	  checkAccess (checkMustChangePassword, ACCESS_TYPE_ALL);
  }

  /**
   * @throws WFRAccessDenied
   * @throws WFRUserNotLogged
   * @throws WFRMustChangePassword
   */
  public void checkJSPAccess(Writer out, boolean checkMustChangePassword) throws Exception
  {
	checkJSPAccess(out, checkMustChangePassword, ACCESS_TYPE_ALL);
  }
  /**
   * Obtem as informações do usuario da skin<br>
   * onde é guardado a skin do usuario<br>
   * sua lista de cores na grade tambem nas opções<br>
   * de customizacao feitas pelo web.
   */
    public WFRSkin.WFRUserInfo getUserInfo()
    {
    	if (userInfo == null || !userInfo.getUser().equals(user)) userInfo = this.sys.getSkin().getUserInfo(data,user);
    	return userInfo;
    }

  /**
   * Obtem o valor padrao para um campo
   */
  public WFRFieldDefaultValue getFieldDefaultValue(WFRForm form,String componentCode)
  {
    WFRFieldDefaultValue value = null;
    Map values = defaultValuesMap.get(form.getCodeStr());
    if (values == null)
    {
      values = new HashMap();
      WFRDefaultValue defaultValue = new WFRDefaultValue(this, form);
      defaultValue.loadFieldDefaultValuesMap(values);
      defaultValuesMap.put(form.getCodeStr(), values);
    }
    value = (WFRFieldDefaultValue)values.get(componentCode);
    return value;
  }


  /**
   * Always includes the shortcut and redirect block by passing showShortcut true.
   */
  public void logonSys(PrintWriter pw,String inUser,String inPassword,String external,HttpServletRequest request,HttpServletResponse response,boolean changePassword,boolean showActions) throws Exception
  {
      logonSys(pw, inUser, inPassword, external, request, response, changePassword, showActions, true);
  }
  /**
   * Sends the browser to the logon page for this system. When a compile error is given, its
   * message is stored in WFRLoader.errorMessagesManager and only the returned key travels in the
   * forward address. The stack trace is kept in a session attribute as a JavaScript string. Every
   * exception here is swallowed, so the method never throws.
   */
  public void designLogon(PrintWriter pw,HttpServletRequest request, WFRCompileException ex,Resources resources,String errorMsg) 
  {
      try
      {
          String warning = "";
          if (ex != null)
          {
              String keyWarning = WFRLoader.errorMessagesManager.put (ex.getShowMessage (resources));
              warning =  a.a("") + keyWarning; 
          }
          String forward = a.a("") + Settings.PAGES_EXTENSION + a.a("") + sys.getCode() + warning;
          request.getSession().setAttribute (a.a(""),Functions.stringToJs(Functions.getStackTrace (ex, resources))); 
          pw.println(a.a("") + JS.getPath(a.a("")) + a.a("")); 
          pw.println(""); 
          pw.println(a.a("")); 
          pw.println(a.a("") + forward + a.a("")); 
          pw.println(a.a("")); 
          pw.println(""); 
      }
      catch (Exception ex2)
      {
      }
  }
  public void logonSys(PrintWriter pw,String inUser,String inPassword,String external,HttpServletRequest request,HttpServletResponse response,boolean changePassword,boolean showActions,boolean showShortcut) throws Exception
  {
    try{
      // Refusals also pass through the catch below, so each blocked attempt keeps raising the
      // count.
      if (tries > maxTries)
      {
        throw new WFRUserNotLogged (ExceptionMessage.ERROR_ACCESS_LIMIT_EXCEEDED, inUser, inPassword);
      }
      String loginForm = getSystem().getProperty(ComponentProperty.FORMULARIO_DE_LOGIN);
      // The reCAPTCHA check runs only when Functions reports one for the current try count, the
      // request URL contains the fixed fragment, and no custom login form is configured.
      if (Functions.isReCaptchaDefined(tries) && request.getRequestURL().indexOf(a.a("")) != -1 
              && (loginForm == null || loginForm.length() <= 0 || loginForm == "")) //$NON-NLS-1$
      {
              Functions.checkLoginReCaptcha (request);
      }
      // The previous data layer is not discarded here; it is put on the request as an attribute so
      // later code can still reach it.
      WFRData oldData = this.data;
      // sys.logon checks the credentials and returns the new data layer; the development flag
      // comes from the access level held before this logon.
      this.data = sys.logon(inUser,inPassword,external,changePassword,request.getRemoteHost(),request.getRemoteAddr(),getAccess() == AccessType.DEVELOPMENT,pw,request,this);
      if (oldData != null)
      {
          request.setAttribute(a.a(""),oldData);
      }      
      // The login stored by the data layer's user takes precedence over the name that was typed.
      user =   this.data.getUser() != null ? this.data.getUser().getLogin() : inUser;
      password = inPassword;
      accessuser = this.data.getUser();
      isinternal = accessuser.isInternal();
      // The cached skin and the access level are reset so nothing from a previous user or
      // development session carries over.
      skin = null;
      access = AccessType.NORMAL;
      // The password-change check is skipped only when the authentication property matches its
      // fixed value and both credentials equal their fixed literals at the same time.
      if (!sys.getProperty(ComponentProperty.REQUER_AUTENTICACAO).equalsIgnoreCase(a.a("")) || !inUser.equals(a.a("")) || !inPassword.equals(a.a(""))) 
      {
          accessuser.checkMustChangePasswordAtLogon();
      }
      shortcut = new HTMLShortcut(this);  //Verifica Atalhos se houver em useracesskey
      if (sys.getFileTableExists()) {
        updateGridUserInfo();  //Atualiza propriedades da grade a do usuario logado
      }
      boolean skipLogon = WFRConfig.config().getBoolean(a.a(""),a.a("")); 
      // Builds the script text that shows or hides the logon. It starts from one of two bases,
      // depending on whether a login form is configured, and appends the decoded query string or
      // else the system code, plus an extra part when actions are hidden. With an external logon,
      // the segment between one marker and the next is cut out, or the text is cut at the marker
      // when no second marker follows. Finally, the user name and password as JavaScript strings,
      // each with its prefix, are removed so they are not echoed into the page.
      if (showShortcut)
      {
          if (!skipLogon) 
              pw.println(""); 
          String showHide = a.a(""); 
          if((loginForm = sys.getProperty(ComponentProperty.FORMULARIO_DE_LOGIN)) != null && loginForm.length() > 0 && loginForm != "") 
              showHide  = a.a(""); 
          if (request.getQueryString() != null && request.getQueryString().length() > 0) 
              showHide += Functions.stringToJs(URLDecoder.decode(request.getQueryString(), Settings.CHARSET)); 
          else 
              showHide += a.a("") + sys.getCode(); 
          if (!showActions) 
              showHide += a.a(""); 
          showHide += a.a("");
          int ini;
          if (external != null && external.length() > 0 && (ini = showHide.indexOf(a.a(""))) != -1){ 
              int end;
              if ((end = showHide.indexOf(a.a(""), ini + 1)) != -1) 
                  showHide = showHide.replace(showHide.subSequence(ini, end), ""); 
              else 
                  showHide = showHide.subSequence(0, ini).toString() + a.a("");
          }
          showHide = showHide.replace(a.a("") + Functions.stringToJs(inUser), "").replace(a.a("") + Functions.stringToJs(inPassword), "");
          pw.println(showHide);
          if (!skipLogon) 
              pw.println(""); 
      }
      // Reached only after every step above has succeeded, so a failure at any point still counts
      // as a try.
      tries = 0; //Zerando tentativas de logon
      logger.info(getUser(), getSystem().getCode(), a.a(""),  // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
              a.a("") + user + a.a("") + new Date() + a.a("") + sys.getCode() + a.a("") + request.getRemoteAddr()); // $NON-NLS-1$ // $NON-NLS-2$ $NON-NLS-3$
    }
    catch (Exception e)
    {
      // WFRMustChangePassword keeps the credentials so the user can go on to change the password;
      // every other failure clears them, which makes the session count as logged off.
      tries++;
      if (!(e instanceof WFRMustChangePassword))
      {
    	  user = "";
    	  password = "";
      }
      throw e;
    }
    // Runs only after a successful logon and records host, user name, time and a request header in
    // this session's debug and profile managers.
    DebugManager.getMyDebugManager(sessionID, sys).setHost(request.getRemoteAddr());
    DebugManager.getMyDebugManager(sessionID, sys).setUserName(inUser);
    DebugManager.getMyDebugManager(sessionID, sys).setDate(new Date());
    DebugManager.getMyDebugManager(sessionID, sys).setUserAgent(request.getHeader(a.a("")));

    ProfileManager.getMyProfileManager(sys, sessionID).setHost(request.getRemoteAddr());
    ProfileManager.getMyProfileManager(sys, sessionID).setUserName(inUser);
    ProfileManager.getMyProfileManager(sys, sessionID).setDate(new Date());
    ProfileManager.getMyProfileManager(sys, sessionID).setUserAgent(request.getHeader(a.a("")));
  }


  /**
   * @param formCode
   * @param componentCode
   * @param customFile
   * @param out
   * @param request
   * @param response
   * @throws Exception
   */
  public void updateFile (String formCode,String componentCode,File customFile, PrintWriter out,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
    WFRForm wform = sys.getForm(formCode,data.connection());
    WFRComponent component = wform.getComponent(componentCode);
    HTMLForm htmlform = createForm (formCode,out,request,response,"",true);
    String[] fields = component.getFields();
    for (int i=0; i<fields.length; i++)
    {
      String fieldName = fields[i];
      htmlform.writeFileToStream (fieldName,customFile);
    }
  }
  
  /**
   * Metodo para chamar uma rule ou um script passado como paramentro no componente<br>
   * obs: o metodo so pega a primeira regra de método.<br>
   * @param component
   * @param defaultPar
   * @param formData
   * @param request
   * @throws Exception
   */
  public void executeRule (ComponentInterface component, String defaultPar, WFRFormData formData, PrintWriter out, HttpServletRequest request,HttpServletResponse response) throws Exception
  {
  	executeRule(component, defaultPar, formData, out, request, response, false);
  }
  /**
   * For ACCESS_TYPE_REPORT no check is made at all when webModule is true; every other type,
   * unknown values included, always runs doCheckAccess.
   */
  public void checkAccess(boolean checkMustChangePassword, int checkType)
  throws WFRAccessDenied, WFRUserNotLogged,
  		WFRMustChangePassword  {
	switch (checkType) {
	case ACCESS_TYPE_REPORT:
		if (!webModule) {
			doCheckAccess (checkMustChangePassword);
		}
		break;
	case ACCESS_TYPE_ALL:
	default:
		doCheckAccess (checkMustChangePassword);
		break;
	}
  }
  /**
   * Authenticated users pass. Otherwise the rule must be in the system's external rules, or, under
   * legacy security, must be declared as dependent by the form named in ruleExternalFormList. A
   * failure to load that form is swallowed and leaves wform null, so only the external-rules list
   * counts then.
   */
  public void checkRuleAuthorization (String ruleName, String ruleExternalFormList) throws Exception
  {
      if(!isAuthenticated())
      {
          boolean isLegacy = sys.isSecurityVersion1();
          WFRForm wform = null; 
          if (isLegacy)
          {
              try
              {
                  wform = sys.getForm (ruleExternalFormList,null);
              }
              catch (Exception ex){}
          }
          if (sys.getExternalRules().contains (ruleName) || (isLegacy && wform != null && wform.isExternalFormDependentRule (ruleName)))
          {
              return;
          }
          else
          {
              throw new WFRException(ExceptionMessage.ERROR_CANNOT_EXECUTE_EXTERNAL_RULE,ruleName);
          }
      }
  }        
  public void setRemoteHost(String remoteHost)
  {
      this.remoteHost = remoteHost;
  }



  /**
   * Cria uma tela com base no form necessario
   */
  public HTMLForm  createForm (String formCode,PrintWriter out,HttpServletRequest request,HttpServletResponse response,String criteria,boolean postBack) throws Exception{
	  HTMLForm htmlform = null;
	  if (criteria.length() == 0)
	  {
		  htmlform = new HTMLForm(this,sys,formCode,data,out,postBack,true,request);
	  }
	  else
	  {
		  htmlform = new HTMLForm(this,sys,formCode,data,out,new Criteria(criteria),postBack,true,false,request);
	  }
	  htmlform.setHttpServletRequest(request);
	  htmlform.setHttpServletResponse(response);
	  htmlform.setAccess(getAccess());
	  return htmlform;
  }

  public WFRData getData()
  {
    return data;
  }

  /**
   * Loaded lazily: the user's skin when a user is set, the default skin otherwise. Once loaded it
   * is kept until logonSys sets it to null again.
   */
  public WFRSkin.WFRSkinInfo getSkin()
  {
    if (skin == null)
    {
    	if (user.length() > 0) skin = sys.getSkin().getSkin(data,user);
    	else skin = sys.getSkin().getDefaultSkin();
    }
    return skin;
  }

  /**
   * Runs when the object is stored in the session. It sets the inactivity limit from configuration
   * (120 seconds if unset) and records the session ID that the debug and profile managers are
   * keyed by.
   */
  public void valueBound(HttpSessionBindingEvent httpsessionbindingevent)
  {
    sessionTime = WFRConfig.config().getInt(a.a(""),a.a(""), 120); 
    httpsessionbindingevent.getSession().setMaxInactiveInterval(sessionTime);
    logger.info(getUser(), getSystem().getCode(),
        a.a("") + httpsessionbindingevent.getSession().getId() + a.a("") + httpsessionbindingevent.getSession().getMaxInactiveInterval() + a.a("")); // $NON-NLS-1$ // $NON-NLS-2$ $NON-NLS-3$
    sessionID = httpsessionbindingevent.getSession().getId();
  }

  /**
   * Verifica se está conectado ao banco de dados.
   * Senao esta cria uma nova conexao.
   * @param dataConnection conexão.
   */
  public void connect(String dataConnection) throws Exception
  {
    if (data == null){
      data = new WFRData(sys,this,dataConnection);
      data.setUser(accessuser);
    }
    else
    {
      if (dataConnection != null && dataConnection.length() > 0 && !dataConnection.equals(data.getDataConnection())){
        data.close();
        data = new WFRData(sys,this,dataConnection);
        data.setUser(accessuser);
      }
    }
  }
  public AccessType getAccess()
  {
      return access;
  }

  /**
   * Same flow as the other designLogon, but the message comes from a not-logged-on error; every
   * exception is swallowed here too.
   */
  public void designLogon(PrintWriter pw,HttpServletRequest request, WFRUserNotLogged ex,Resources resources) 
  {
      try
      {
          String errorMsg = "";
          if (ex != null)
          {
              String keyWarning = WFRLoader.errorMessagesManager.put (ex.getShowMessage (resources));
              errorMsg =  a.a("") + keyWarning; 
          }
          String forward = a.a("") + Settings.PAGES_EXTENSION + a.a("") + sys.getCode() + errorMsg;
          request.getSession().setAttribute (a.a(""),Functions.stringToJs(Functions.getStackTrace (ex, resources))); 
          pw.println(a.a("") + JS.getPath(a.a("")) + a.a("")); 
          pw.println(""); 
          pw.println(a.a("")); 
          pw.println(a.a("") + forward + a.a("")); 
          pw.println(a.a("")); 
          pw.println(""); 
      }
      catch (Exception ex2)
      {
      }
  }


  /**
   * @param formCode
   * @param componentCode
   * @param digital
   * @param out
   * @param request
   * @param response
   * @throws Exception
   */
  public void updateDigital (String formCode,String componentCode,byte[] digital,String controllToken, boolean checkAuthorizationDigitalImpression,PrintWriter out,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
    WFRForm wform = sys.getForm(formCode,data.connection());
    WFRComponent component = wform.getComponent(componentCode);
    HTMLForm htmlform = createForm (formCode,out,request,response,"",true);
    String[] fields = component.getFields();
    for (int i=0; i<fields.length; i++)
    {
      String fieldName = fields[i];
      htmlform.writeDigitalToStream (fieldName, component.getProperty(ComponentProperty.CAMPO_COD_IMP_DIGITAL), digital,controllToken,checkAuthorizationDigitalImpression);
    }
  }
  /**
   * @throws WFRAccessDenied
   * @throws WFRUserNotLogged
   * @throws WFRMustChangePassword
   */
  private void doCheckAccess(boolean checkMustChangePassword)throws WFRAccessDenied, WFRUserNotLogged,WFRMustChangePassword
  {
    if (user.length() == 0 || password.length() == 0)
    {
      throw new WFRAccessDenied (ExceptionMessage.ERROR_DENIED_ACCESS);
    }
    if (checkMustChangePassword && accessuser != null){
    	accessuser.checkAccess(false);
    }
  }
  /**
   * 
   * @param timeOut
   */
  public void setSessionTime(int timeOut)
  {
      sessionTime = timeOut;
  }

  /**
   * Only the first action for the given parameter is looked at, and only action code 12 runs
   * anything. Rules marked as JavaScript, or known to the JS manager, return without running.
   * Arguments are built one per input, the rule runs inside a transaction, and unless
   * executeWithJs is set, the form components the rule changed are drawn again on out. Any failure
   * rolls the transaction back and is rethrown.
   */
  public void executeRule (ComponentInterface component, String defaultPar, WFRFormData formData, PrintWriter out, HttpServletRequest request,HttpServletResponse response, boolean executeWithJs) throws Exception
  {
    List actions = component.getActions(defaultPar);
    if (actions != null && actions.size() > 0)
    {
      WFRAction action = (WFRAction)actions.get(0);
      if (action.getCode() == 12)
      {
        String ruleClass = action.getParam(a.a("")); // $NON-NLS-1$
        if (action.getParam(a.a("")) != null && action.getParam(a.a("")).equals("")) // javascript
        {
          return;
        }
        if (sys.getJSManager().isJSRule(ruleClass))
        {
          return;
        }
        try
        {
          WFRRuleClient client = new WFRRuleClient(sys,data,out,request);
          WFRRule wfrrule = getSystem().getRuleManager().getRuleClass (ruleClass,client,data.connection(),formData,isDevelopmentMode());
          List params = Functions.stringToList(action.getParam(a.a("")), a.a("")); // $NON-NLS-1$ //$NON-NLS-2$
          // Every input starts as VARIANT_NULL, so missing parameters and items that match no
          // pattern arrive as null. Parameter i fills input i: with three parameters and a
          // two-input rule, index 2 throws ArrayIndexOutOfBoundsException, which leads to the
          // rollback below.
          Variant[] variants = new Variant[wfrrule.getInputNames().length];
          for (int i = 0; i < variants.length; i++)
          {
            variants[i] = Variant.VARIANT_NULL;
          }
          for (int i = 0; i < params.size(); i++)
          {
            String item = (String)params.get(i);
            Matcher matcher = literalPattern.matcher(item);
            if (matcher.find())
            {
              variants[i] = VariantPool.get(matcher.group(1));
            }
            else
            {
              matcher = fieldNoDBAwarePattern.matcher(item);
              if (matcher.find())
              {
                String fieldName = matcher.group(1);
                Object fieldValue = formData.getValue(new String[]{fieldName});
                if (fieldValue == null && component.getForm() != null)
                {
                	  WFRComponent comp = component.getForm().getComponentByName(fieldName);
                	  if (comp != null)
                	  {
                		  // The fallback reads the request parameter built from the component
                		  // code, and only when the thread has a current request.
                		  HttpServletRequest hsr = CURRENT_REQUEST.get();
	                	  if (hsr != null)
	                	  {
	                		  fieldValue = hsr.getParameter(a.a("") + comp.getCode());
	                	  }
                	  }
                }
                if (fieldValue == null)
                {
                  variants[i] = Variant.VARIANT_NULL;
                }
                else
                {
                  // The value's text is converted using the rule's metadata for the same input
                  // position.
                  variants[i] = new Variant(wfrrule.getMetaData().get(i), fieldValue.toString());
                }
                
              }
              else
              {
                matcher = fieldPattern.matcher(item);
                if (matcher.find())
                {
                  String fieldName = matcher.group(1);
                  Object fieldValue = formData.getValue(new String[]{fieldName});
                  if (fieldValue == null)
                  {
                    variants[i] = Variant.VARIANT_NULL;
                  }
                  else
                  {
                    if (fieldValue instanceof Data)
                    {
                      variants[i] = new Variant (fieldValue);
                    }
                    else
                    {
                      variants[i] = new Variant(wfrrule.getMetaData().get(i), fieldValue.toString());
                    }
                  }
                }
              }
            }
          }
          String formCode = request != null ? request.getParameter(a.a("")) : null;
          // In JS mode the names of the rule functions, and the form's rule script name when there
          // is one, are written out before the rule runs; formCode must then name a form.
          if (executeWithJs)
          {
            out.println(a.a("") + sys.getFlowMethodsManager().getRulesFunctionsName() + a.a("")); // $NON-NLS-1$ // $NON-NLS-2$
            WFRForm form = sys.getForm(formCode,data.connection());
            if (form.getRuleJSManager() != null)
            {
              out.println(a.a("") + form.getRuleJSManager().getJsName(this) + a.a("")); // $NON-NLS-1$
            }
          }
          // Starts a transaction only if none is open, and commits after the rule; the catch below
          // rolls back on any failure, including ones thrown before the transaction began.
          data.connection().startTransactionIfNecessary();
          wfrrule.execute(variants);
          data.connection().commitTransaction();
          if (!executeWithJs && request != null)
          {
            // Redrawing needs a request and a form code. The changed components are written back
            // to the result set first, then each is drawn again, and the script wrapper is skipped
            // when out is an InnerPrintWriter.
            boolean checkForm = formCode != null && formCode.length() > 0;
            if (checkForm)
            {
              List updatedField = formData.updateResultSetWithChanged(data);
              if (!(out instanceof InnerPrintWriter))
              {
                out.println(a.a("") + JS.getPath(a.a("")) + a.a("")); // $NON-NLS-1$
                out.println(a.a("")); // $NON-NLS-1$
              }
              for (int i = 0; i < updatedField.size(); i++)
              {
                HTMLElement element = HTMLElementFactory.getInstance(this,data, (WFRComponent)updatedField.get(i),sys, formData.getResultSet(),out);
                element.setHttpServletRequest(request);  
                element.setHttpServletResponse(response);  
                element.innerHTML (new WFRPrintWriter(out), "");
              }
              if (!(out instanceof InnerPrintWriter))
              {
                out.println(a.a("")); // $NON-NLS-1$
              }
            }
          }
        }
        catch (Exception ex)
        {
          if (this.data != null){
            this.data.connection().rollbackTransaction();
          }
          throw ex;
        }
      }
    }
  }
  /**
   * Also switches development mode in this session's debug and profile managers, which are looked
   * up by sessionID, so calling this before valueBound uses the empty key.
   */
  public void setAccess(AccessType object) throws Exception
  {
    this.access = object;
    DebugManager.getMyDebugManager(sessionID, sys).setDevelopmentMode(object == AccessType.DEVELOPMENT);
    ProfileManager.getMyProfileManager(sys, sessionID).setDevelopmentMode(object == AccessType.DEVELOPMENT);
  }

  public static HTMLInterface getInstance(HttpServletRequest request,String sysCode) throws Exception
  {
	  return getInstance(request, sysCode, null);
  }
  /**
   * Desconecta o usuario se ele nao estiver logado em algum sistema.
   */
  public void disconnectIfNotLogged() {
	if (user == null || user.length() == 0)
	{
		disconnect();
	}
  }
  
  // verifica se o acesso é atravéz de web
  public boolean getWebModule()
  {
   	  if (user.length() != 0 && password.length() != 0) return false;
      return webModule;
  }

  /**
   * Authenticated users may view any report; anonymous users only those listed among the system's
   * external reports.
   */
  public void checkReportAuthorization(String reportCode) throws Exception
  {
		if (!isAuthenticated() && !sys.getExternalReports().contains(reportCode)){
			throw new WFRException(ExceptionMessage.ERROR_CANNOT_VIEW_EXTERNAL_REPORT,reportCode);
		}
  }
	/**
	 * The criteria text goes straight to HTMLReportBuilder, which gets this object, the system and
	 * the current data layer; the request and response are attached afterwards.
	 */
	public HTMLReportBuilder createReport(String formCode,PrintWriter out,HttpServletRequest request,HttpServletResponse response,String criteria,boolean postBacks) throws Exception
	{
		HTMLReportBuilder report = null;
		if (criteria.length() == 0)
		{
			report = new HTMLReportBuilder(this,sys,formCode,data,out,"",postBacks, true, true);
		}
		else
		{
			report = new HTMLReportBuilder(this,sys,formCode,data,out,criteria,postBacks, true, true);
		}
		report.setHttpServletRequest(request);
		report.setHttpServletResponse(response);
		return report;
	}
  /**
   * Indica se a conexao esta em modo de desenvolvimento (somente em sistemas recarregaveis).
   */
  public boolean isDevelopmentMode()
  {
    if (sys.isReloadable())
    {
  	  return getAccess() == AccessType.DEVELOPMENT || DebugManager.getGlobalDebugManager(sys).isActive() || ProfileManager.getGlobalProfileManager(sys).isActive();
    }
    return false;
  }

  /**
   * Errors while closing are swallowed, and data is always set to null, so the next connect builds
   * a fresh layer.
   */
  public void disconnect() {
	try
	{
	    if (this.data != null) this.data.close(null);
	}
	catch (Exception ex)
	{
	}
	finally
	{
		this.data = null;
	}
  }
  /**
   * Retorna o mapa de valores padrao.
   */
  public Map<String,Map<String,WFRFieldDefaultValue>> getDefaultValuesMap()
  {
    return defaultValuesMap;
  }

  /**
   * @throws WFRUserNotLogged
   */
  public void checkLogon() throws WFRUserNotLogged
  {
    if (user.length() == 0 || password.length() == 0)
    {
      throw new WFRUserNotLogged (ExceptionMessage.LABEL_EMPTY_STRING);
    }
  }

  /**
   * Logs the logout only when a user is set, then closes the data layer for this session,
   * swallowing every error. The debug and profile managers are removed outside the try, by the
   * session's ID, so they go even when closing fails.
   */
  public void valueUnbound(HttpSessionBindingEvent httpsessionbindingevent)
  {
	
    try
    {
      if (user.length() > 0)		// Somente se usuario estiver logado...
      {
      	logger.info(getUser(), getSystem().getCode(), a.a(""),  // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
            a.a("") + getUser() + a.a("") + new Date() + a.a("") + sys.getCode()); // $NON-NLS-1$ // $NON-NLS-2$ $NON-NLS-3$
      }

      if (data != null){
        data.close(httpsessionbindingevent.getSession()); //Fecha conexoes com o banco de dados da sessão solicitada...
      }
      logger.info(getUser(), getSystem().getCode(), a.a("") + httpsessionbindingevent.getSession().getId()); // $NON-NLS-1$ $NON-NLS-2$
    }
    catch (Exception e)
    {
    }
    DebugManager.removeDebugManager(httpsessionbindingevent.getSession().getId(),getSystem());
    ProfileManager.removeProfileManager(getSystem(), httpsessionbindingevent.getSession().getId());
  }

  /**
   * Obtem a instancia da sessao; cria uma nova caso ainda nao exista.
   */
  public static HTMLInterface getInstance (HttpServletRequest request, String inCode, String locale)  throws Exception
  {
    HTMLInterface inst = (HTMLInterface)request.getSession().getAttribute (a.a("") + inCode); // $NON-NLS-1$ 
    Resources logResource;
    if(locale != null && locale.trim().length() != 0) 
    	logResource = Resources.getInstance(request, locale);
    else
    	logResource = Resources.getInstance(request);
    
    if (inst == null || inst.getSystem() == null)
    {
      inst = new HTMLInterface(WFRLoader.getWFR(inCode).getSystem());
      request.getSession().setAttribute (a.a("") + inCode,inst); // $NON-NLS-1$
    }
	inst.setResources(logResource);
    return inst;
  }


}
