/*
 * Represents a user with code, login, name, groups and manager rights, plus an expiry rule made of
 * a type character, a day count and a base date. The check methods add the days to the base date
 * and compare the result with the current time. Type 'E' raises an access-period error and type
 * 'T' a password-change error. Root managers skip both checks. The static block builds the shared
 * DEFAULT_USER and ANONYMOUS_USER, each holding the default group.
 */
package wfr.com;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRAccessDenied;
import wfr.exceptions.WFRMustChangePassword;
import wfr.exceptions.WFRUserNotLogged;

public class WFRAccessUser implements Serializable  {
  public final static    WFRAccessUser     ANONYMOUS_USER,
                                           DEFAULT_USER;
  private static final   long              serialVersionUID;

  private ArrayList<WFRAccessGroup> group  = new ArrayList<WFRAccessGroup>();
  private int               code;
  private String            login,
                            name;
  private Date              date;
  private char              type;
  private boolean           
                            manager       = false,
                            manyGroups    = false,
                            internal      = true;
  private HashMap<String,String>           
                            sysManager    = new HashMap<String,String>();
  private int               days;


  static {
    serialVersionUID = -3881180274206593751L;
    // Both shared users get code -1 and type 'N', which none of the check methods act on;
    // WFRAccessGroup.DEFAULT_GROUP must already be initialized when this block runs.
    DEFAULT_USER        = new WFRAccessUser(-1,a.a(""),a.a(""),'N',0,null);
    DEFAULT_USER.addGroup(WFRAccessGroup.DEFAULT_GROUP);
    ANONYMOUS_USER      = new WFRAccessUser(-1,a.a(""),a.a(""),'N',0,null);
    ANONYMOUS_USER.addGroup(WFRAccessGroup.DEFAULT_GROUP);
  }

  public boolean isInternal() {
    return this.internal;
  }

  public WFRAccessUser(int code,String login,String name,char type,int days,java.sql.Date d) {
    create(code,login,name,type,days,d);
  }

  public void refresh(DBConnection connection) throws Exception {

  }

  public void  setExpirationType(char value)    {
   type = value;
  }

  public void setExpirationDays(int value)     {
   // -1 is replaced by 30 days.
   days = value==-1 ? 30 : value;
  }

  public void setExpirationDate(java.sql.Date value) {
   // null resets the base date to the current time; otherwise a java.util.Date with the same
   // milliseconds is stored.
   date = value==null ? new Date() : new Date(value.getTime());
  }

  public void create(int code,String login,String name,char type,int accessPeriod,java.sql.Date expiredDate) {
   this.login           = login;
   this.name            = name;
   this.code            = code;
   this.type            = type;
   this.days            = accessPeriod;
   // With no date given, the countdown starts when the user object is created.
   if(expiredDate==null) date = new Date();
   else                  date = new Date(expiredDate.getTime());
 }

  public String getName() {
    return name;
  }

 public void addGroup(WFRAccessGroup group) {
  this.group.add(group);
  // manyGroups is recomputed on every add, so it turns true from the second group onward.
  manyGroups = this.group.size()>1;
 }

 public boolean moreThanOneGroup() {
  return manyGroups;
 }

 public List<WFRAccessGroup> getGroups() {
  return group;
 }

 /**
  * The first group added is the primary one; null when the user has no groups.
  */
 public WFRAccessGroup getGroup() {
  return group!=null && group.size()>0 ? group.get(0) : null;
 }

 public char getLoginType() {
  return type;
 }

 public int getCode() {
  return code;
 }

 public String getLogin() {
  return login;
 }
 
  public boolean isRootManager() {
   return manager;
  }

  public boolean isManagerOf(String system) {
   // A root manager counts as manager of every system; sysManager is used as a set, and its values
   // are not read.
   return manager || sysManager.containsKey(system);
  }

  public void setInternal(boolean value) {
    this.internal = value;
  }

  public void setManagerOf(String system) {
   sysManager.put(system,"");
  }

  public void setRootManager(boolean value)  {
   manager = value;
  }

  /**
   * Replaces the whole list with a single group, so moreThanOneGroup becomes false.
   */
  public void setGroup(WFRAccessGroup g) {
    manyGroups = false;
    this.group = new ArrayList<WFRAccessGroup>(1);
    group.add(g);
  }

  /**
   * Example: a base date 10 days ago with days=7 gives a deadline 3 days in the past, so the
   * exception is thrown.
   */
  public void checkAccessPeriodExpiredAtLogon() throws WFRUserNotLogged {
   if(!manager) {
    if(type=='E') {
      Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,days);;
      if(calendar.compareTo(Calendar.getInstance())<0) throw new WFRUserNotLogged(ExceptionMessage.ERROR_SYSTEM_ACCESS_PERIOD_EXPIRED);
    }
   }
  }

  public void checkMustChangePasswordAtLogon() throws WFRMustChangePassword {
   if(!manager) {
    if(type=='T') {
      Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,days);;
      if(calendar.compareTo(Calendar.getInstance())<0) throw new WFRMustChangePassword(ExceptionMessage.ERROR_CHANGE_PASSWORD);
    }
   }
  }

  /**
   * Applies both rules in one pass. atLogon picks the exception a login flow handles
   * (WFRUserNotLogged or WFRMustChangePassword); otherwise both cases raise WFRAccessDenied.
   */
  public void checkAccess(boolean atLogon) throws WFRUserNotLogged,WFRAccessDenied,WFRMustChangePassword {
   if(!manager) {
     if(type=='E') {
       Calendar calendar = Calendar.getInstance();
       calendar.setTime(date);
       calendar.add(Calendar.DATE,days);;
       if(calendar.compareTo(Calendar.getInstance())<0) {
         if(atLogon) throw new WFRUserNotLogged(ExceptionMessage.ERROR_SYSTEM_ACCESS_PERIOD_EXPIRED);
         throw new WFRAccessDenied(ExceptionMessage.ERROR_SYSTEM_ACCESS_PERIOD_EXPIRED);
       }
     }
     else if(type=='T') {
       Calendar calendar = Calendar.getInstance();
         calendar.setTime(date);
         calendar.add(Calendar.DATE,days);;
       if(calendar.compareTo(Calendar.getInstance())<0) {
         if(atLogon) throw new WFRMustChangePassword(ExceptionMessage.ERROR_CHANGE_PASSWORD);
         throw new WFRAccessDenied(ExceptionMessage.ERROR_CHANGE_PASSWORD);
       }
     }
   }
  }
}
