package wfr.tags;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.util.ApplicationResources;
import wfr.util.Functions;
import wfr.util.Language;
import wfr.util.Resources;
import wfr.util.Settings;

public class JspFunctionsTag {


  /**
   * Returns the configured languages.
   * @return A Map object of configured languages.
   */
  public static Map<String, Language> locales() {
    return Resources.getLanguages();
  }
  
  /**
   * Returns the application type. 
   * @return The string containing the application type.
   */
  public static String type() {
    return "Extreme";
  }
  
  /**
   * Checks if the application is enterprise type.
   * @return boolean Returns a boolean value that indicates if it is an enterprise type application. <code>true</code> or <code>false</code> 
   * in the case of a non-enterprise type application.
   */
  public static Boolean isEnterpriseType() {
    return WFRSystem.isEnterpriseType();
  }
  
  /**
   * Returns the application version.
   * @return The version string. 
   */
  public static String version() {
    return "3.5.0.38";
  }
  
  /**
   * Checks if the application is extreme type.
   * @return boolean Returns a boolean value that indicates if it is an extreme type application. <code>true</code> or <code>false</code> 
   * in the case of a non-extreme type application.
   */
  public static Boolean isExtremeType() {
    return WFRSystem.isExtremeType();
  }
  
  /**
   * Checks if the application is professional type.
   * @return boolean Returns a boolean value that indicates if it is a professional type application. <code>true</code> or <code>false</code> 
   * in the case of a non-professional type application.
   */
  public static Boolean isProfessionalType() {
    return WFRSystem.isProfessionalType();
  }  
  
  /**
   * Checks if the application is standard type.
   * @return boolean Returns a boolean value that indicates if it is a standard type application. <code>true</code> or <code>false</code> 
   * in the case of a non-standard type application.
   */
  public static Boolean isStandardType() {
    return WFRSystem.isStandardType();
  }
  
  /**
   * Resources method to get the Locale of the running request.
   * @param request HTTP request
   * @return The specific Locale on the running HTTP request.
   */
  public static Locale locale(HttpServletRequest request) {
    return Resources.getLocale(request);  
  }
  
  /**
   * Returns the charset used by the application.
   * @return A string with the standard charset. 
   */
  public static String charset() {
    return Settings.CHARSET;
  }
  
  /**
   * Escape string to turns it compatible with HTML pages.
   * @param text The string to turns it compatible.
   * @return The input string with HTML characters escaped. 
   */
  public static String toHTML(String text) {
    return Functions.stringToHTMLString(text);
  }
  
  /**
   * Translates the given tag using the form and the application resources.
   * @return The translated string.
   */
  public static String translate(String transTag, WFRForm form, ApplicationResources resources) {
    return Functions.translate(transTag, form, resources);
  }
  
}
