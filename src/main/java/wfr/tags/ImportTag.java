/*
 * Writes one line to the JSP output that joins a script version with a path derived from the src
 * attribute, using fixed text pieces around them. The src attribute is required, and a blank src
 * ends the tag with a localized JspException, while a blank version falls back to the default.
 */
package wfr.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.util.JS;
import wfr.util.Resources;

/**
 *
 * Escreve na pagina a versao e o caminho do arquivo JS informado.
 *
 * Atributos:
 * src - Caminho para o arquivo JS. 
 * version - Versao do JavaScript. (Opcional)
 * 
 */
public class ImportTag extends SimpleTagSupport {

  private String src;
  
  /**
   * Default used when no version attribute is given, or when the attribute is set to null or
   * blank.
   */
  private static final String DEFAULT_VERSION = "JavaScript1.2";
  private String version = DEFAULT_VERSION;

  public String getVersion() {
    return version;
  }
  
  public void setSrc(String value) {
    this.src = value;
  }
  
  public String getSrc() {
    return this.src;
  }

  public void doTag() throws JspException, IOException {
    
    PageContext page = (PageContext) this.getJspContext();
    JspWriter writer = page.getOut();
    Resources lr = Resources.getInstance((HttpServletRequest) page.getRequest());
    
    // A null or whitespace-only src, such as " ", aborts the tag; the message text comes from the
    // request's Resources.
    if (src == null || src.trim().length() == 0)
      throw new JspException(lr.getString(ExceptionMessage.ERROR_UNDEFINED_FILE_PATH));
    
    // The field itself is reset, so the trim below never runs on null.
    if (version == null || version.trim().length() == 0) {
      version = DEFAULT_VERSION;
    }      
    
    // Both values are trimmed first, so a version of " JavaScript1.5 " is printed as
    // "JavaScript1.5" and src goes to JS.getPath without surrounding spaces.
    writer.println(
        a.a("") 
      + version.trim() 
      + a.a("") + JS.getPath(src.trim()) 
      + a.a(""));
        
  }

  public void setVersion(String value) {
    this.version = value;
  }

}
