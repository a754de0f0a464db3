/*
 * A nested parameter for an enclosing MessageTag: it resolves one value and appends it to that
 * tag's parameter list, so parameters keep the order in which the tags run. The value attribute is
 * used unless the trimmed body text is non-blank. The result can then be looked up as a resource
 * key and escaped with Functions.stringToJs. Used outside a MessageTag, it throws a localized
 * JspException.
 */
package wfr.tags;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import wfr.exceptions.ExceptionMessage;
import wfr.util.Functions;
import wfr.util.Resources;

/**
 * 
 * Essa classe foi projetada para ser usada dentro de {@link MessageTag}
 * 
 */
public class MessageParamTag  extends SimpleTagSupport {

  public void setJs(boolean js) {
    this.js = js;
  }

  public boolean getJs() {
    return js;
  }

 

  private boolean js = false;
  
  private String value;
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Defaults to false here, whereas MessageTag defaults to looking up its key.
   */
  private boolean useProperties = false;

  public MessageParamTag() {
    super();

  }

  public void setUseProperties(boolean useProperties) {
    this.useProperties = useProperties;
  }



  public boolean getUseProperties() {
    return useProperties;
  }


  /**
   * Adiciona o parametro a tag de mensagem ancestral.
   */
  @Override
  public void doTag() throws JspException, IOException  {

    PageContext page = (PageContext)getJspContext();    
    HttpServletRequest request = (HttpServletRequest)page.getRequest();
    
    Resources systemResources = Resources.getInstance(
        request);  

    // findAncestorWithClass walks up through all enclosing tags, not only the direct parent.
    MessageTag t =
       (MessageTag) SimpleTagSupport.findAncestorWithClass(this, MessageTag.class);
    if (t == null) {
      throw new JspException(systemResources.getString(
         ExceptionMessage.ERROR_UNDEFINED_MESSAGE_TAG));
    }

    String finalMessage = value;
    
    // Body text wins over the value attribute: value "a" with body " b " gives "b", while a
    // whitespace-only body keeps "a".
    if(this.getJspBody() != null) {
    
      Writer result = new StringWriter();
      this.getJspBody().invoke(result);
      
      if(result.toString().trim().length() > 0) {
        finalMessage = result.toString().trim();  
      }
          
    }
    
    // The lookup runs before JS escaping, so the resolved text is escaped and not the key.
    if (useProperties) {
      finalMessage = systemResources.getString(finalMessage);
    }
    
    if(js) {
      finalMessage = Functions.stringToJs(finalMessage);  
    }

    // Each call appends, so a repeated value appears twice in the parameter list.
    t.addList(finalMessage);

  }

  

}
