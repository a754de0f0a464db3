/*
 * Holds one set of five access flags (enabled, visible, read-only, include, delete) for a default,
 * form, component, report or menu target, marked by a one-character type that the static factories
 * set. The flags are set through the setters, read from request parameters by update, or combined
 * with another permission by merge. updatePermission then writes them to the access database: it
 * inserts a row while code is -1 and updates that row by code afterwards. The owning system comes
 * from the access in the constructor; it chooses the merge direction and supplies the connection.
 */
package wfr.com;

import java.io.Serializable;
import java.sql.PreparedStatement;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.database.DBConnection;

public class WFRAccessPermission implements Serializable {
   private  static String         TRUE_STRING        = "",
                                  FALSE_STRING       = "";
   /**
    * Set only by the factories: 'D' default, 'F' form, 'C' component, 'R' report, 'M' menu; the
    * constructor leaves no other value.
    */
   private  char                  type               = ' ';
   private  WFRAccess             access;
   private  boolean               enabled            = true;
   private  boolean               visible            = true;
   private  boolean               readonly           = false;
   private  boolean               include            = true;
   private  boolean               delete             = true;
   private  String                form;
   private  String                com;
   private  String                rep;
   private  String                menu;
   /**
    * -1 means the permission has no stored row yet; updatePermission replaces it with the inserted
    * key, and setCode sets the key of a row that already exists.
    */
   private  int                   code               = -1;
   private  WFRSystem             sys;
   private  static final long     serialVersionUID   = 6463451235255712321L;

   /**
    * A missing or zero-length parameter yields false; a present value is compared with a fixed
    * literal to decide the rest.
    */
   private boolean boolValue(HttpServletRequest request,String field) throws Exception {
      boolean value = true;

      if(request.getParameter(field)==null || request.getParameter(field).length()==0)  value = false;
      else if(request.getParameter(field).compareTo("")!=0) value = false;
      return value;
   }

   public boolean getEnabled()  {
      return enabled;
   }

   public boolean getVisible()  {
      return visible;
   }

   public boolean getReadOnly() {
      return readonly;
   }

   public boolean getInclude()  {
      return include;
   }

   public boolean getDelete()   {
      return delete;
   }
   
   public String getForm() {
     return form;
   }

   public String getComponent() {
     return com;
   }

   public String getReport() {
     return rep;
   }

   public String getMenu() {
     return menu;
   }

   public char getType() {
     return type;
   }

   /**
    * Each getHTML* method returns a fixed fragment from a.a when its flag is set and an empty
    * string otherwise, so callers can append the result to markup without testing the flag.
    */
   public String getHTMLEnabled() {
     return enabled ? a.a("") : "";
   }

   public String getHTMLVisible() {
     return visible ? a.a("") : "";
   }

   public String getHTMLReadOnly() {
     return readonly ? a.a("") : "";
   }

   public String getHTMLInclude() {
     return include ? a.a("") : "";
   }

   public String getHTMLDelete() {
     return delete ? a.a("") : "";
   }

   /**
    * The same TRUE_STRING is what the String setters compare against, so a flag written here as
    * true reads back as true.
    */
   private String SQLValue(boolean value) throws Exception {
     return value ? TRUE_STRING : FALSE_STRING;
   }

   /**
    * A null key is bound as an SQL NULL integer; non-numeric text makes Integer.parseInt throw
    * NumberFormatException, which propagates to updatePermission.
    */
   private void setIntParameterValue(PreparedStatement pst,int position,String   lCode) throws Exception {
     if(lCode==null) {
       pst.setNull(position,java.sql.Types.INTEGER);
     }
     else pst.setInt(position,Integer.parseInt(lCode));
   }

  /**
   * EVALUATE
   */
  public boolean hasRetrictions() {
    // True when any flag differs from its initial value, which is true for enabled, visible,
    // include and delete and false for readonly.
    return !getEnabled() || !getVisible() || getReadOnly() || !getInclude() || !getDelete();
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public void setReadOnly(boolean value) {
    readonly = value;
  }

  public void setInclude(boolean value) {
    include = value;
  }

  public void setDelete(boolean value) {
    delete = value;
  }

  public void setEnabled(String value) {
    // An empty value counts as true here, matching this flag's initial value; the same holds for
    // visible, include and delete.
    enabled = value.length()==0 || value.compareTo(TRUE_STRING)==0;
  }

  public void setVisible(String value) {
    visible = value.length()==0 || value.compareTo(TRUE_STRING)==0;
  }

  public void setReadOnly(String value) {
    // Unlike the other String setters, an empty value gives false, because readonly starts out
    // false.
    if(value.length()==0) readonly=false;
    else                  readonly = value.compareTo(TRUE_STRING)==0;
  }

  public void setInclude(String value)  {
    include = value.length()==0 || value.compareTo(TRUE_STRING)==0;
  }

  public void setDelete(String value)    {
    delete = value.length()==0  || value.compareTo(TRUE_STRING)==0;
  }

  /**
   * All five flags are overwritten, so any flag whose parameter is absent from the request becomes
   * false.
   */
  public void update(HttpServletRequest request) throws Exception {
    enabled  = boolValue(request,a.a(""));
    visible  = boolValue(request,a.a(""));
    readonly = boolValue(request,a.a(""));
    include  = boolValue(request,a.a(""));
    delete   = boolValue(request,a.a(""));
  }

  /**
   * When permission is null, def is used instead; when both are null nothing changes. In
   * group-default mode a merge can only widen access, otherwise it can only narrow it. Example:
   * this.enabled=false with permission.enabled=true gives true in the first mode and stays false
   * in the second.
   */
  public void merge(WFRAccessPermission permission,WFRAccessPermission def) {
    if(permission==null) permission = def;
    if(sys.useGroupsDefaultPermission()) {
      if(permission!=null) {
        if(permission.getEnabled())  setEnabled(true);
        if(permission.getVisible())  setVisible(true);
        if(!permission.getReadOnly())setReadOnly(false);
        if(permission.getInclude())  setInclude(true);
        if(permission.getDelete())   setDelete(true);
      }
    }
    else {
      if(permission!=null) {
        if(!permission.getEnabled())  setEnabled(false);
        if(!permission.getVisible())  setVisible(false);
        if(permission.getReadOnly())  setReadOnly(true);
        if(!permission.getInclude())  setInclude(false);
        if(!permission.getDelete())   setDelete(false);
      }
    }
  }

  public WFRAccess getAccess() {
    return access;
  }

  public void updatePermission(DBConnection connection,WFRAccessGroup group) throws Exception {
    // The connection from the system is closed in the finally block on every path, including
    // exceptions.
    DBConnection               accessConnection  = sys.getAccessConnection(connection);
    int                        newCode;
    PreparedStatement          pst=null;
    String                     sql;

    try {
      if(code==-1) {
        // The new key comes from getSelectMax; it is stored in code only after the commit
        // succeeds.
        newCode = accessConnection.getSelectMax(a.a(""),a.a(""));
        sql     = a.a("");
        pst     = accessConnection.getConnection().prepareStatement(sql);
        pst.setInt(1,newCode);
        setIntParameterValue(pst,2,group.getCode());
  
        pst.setString(3,sys.getRealCode());
        setIntParameterValue(pst,4,rep);
        setIntParameterValue(pst,5,form);
        setIntParameterValue(pst,6,com);
        setIntParameterValue(pst,7,menu);
        pst.setString(8,SQLValue(include));
        pst.setString(9,SQLValue(delete));
        // The column receives the inverse of readonly, so true is written when the target can be
        // edited.
        pst.setString(10,SQLValue(!readonly));
        pst.setString(11,SQLValue(visible));
        pst.setString(12,SQLValue(enabled));
        pst.executeUpdate();
        accessConnection.commit();
        // Because this follows the commit, a failed insert leaves code at -1 and the next call
        // inserts again.
        code = newCode;
      }
      else {
        sql   = a.a("");
        pst   = accessConnection.getConnection().prepareStatement(sql);
        pst.setString(1,SQLValue(include));
        pst.setString(2,SQLValue(delete));
        pst.setString(3,SQLValue(!readonly));
        pst.setString(4,SQLValue(visible));
        pst.setString(5,SQLValue(enabled));
        // The stored key is the last parameter and selects the row to update.
        pst.setInt(6,code);
        pst.executeUpdate();
        accessConnection.commit();
      }
    } finally {
      DBConnection.close(pst);
      sys.closeTempConnection(accessConnection);
    }
  }

  /**
   * GETTERS & SETTERS
   */
  public void setCode(int code) {
    this.code = code;
  }

  /**
   * CONSTRUCTORS
   */
  public static WFRAccessPermission getDefaultInstance(WFRAccess access) {
     return new WFRAccessPermission('D',access,null,null,null,null);
  }

  public static WFRAccessPermission getFormInstance(WFRAccess access,String form) {
     return new WFRAccessPermission('F',access,form,null,null,null);
  }

  public static WFRAccessPermission getComponentInstance(WFRAccess access,String form,String com) {
     return new WFRAccessPermission('C',access,form,com,null,null);
  }

  public static WFRAccessPermission getReportInstance(WFRAccess access,String rep) {
     return new WFRAccessPermission('R',access,null,null,rep,null);
  }

  public static WFRAccessPermission getMenuInstance(WFRAccess access,String menu) {
     return new WFRAccessPermission('M',access,null,null,null,menu);
  }	

  /**
   * Precedence is menu, then report, then component (form and com both set), then form. For
   * example, form and rep both non-null yield a report instance. No default instance is built
   * here: all-null arguments return null.
   */
  public static WFRAccessPermission getInstance(WFRAccess access,String form,String com,String rep,String menu) {
    if(menu!=null) {
      return getMenuInstance(access,menu);
    }
    else if(rep!=null) {
      return getReportInstance(access,rep);
    }
    else if(form!=null && com!=null) {
      return getComponentInstance(access,form,com);
    }
    else if(form!=null) {
      return getFormInstance(access,form);
    }
    return null;
  }

  private WFRAccessPermission(char type,WFRAccess access,String form,String com,String rep,String menu) {
    this.type        = type;
    this.access      = access;
    this.form        = form;
    this.com         = com;
    // access must be non-null, or the constructor throws NullPointerException.
    this.sys         = access.getSystem();
    this.rep         = rep;
    this.menu        = menu;
  }
}
