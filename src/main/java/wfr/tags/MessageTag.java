package wfr.tags;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import unnamed.a;

import wfr.util.Functions;
import wfr.util.Resources;

/**
 * 
 * Exibe uma mensagem, opcionalmente buscando-a pela chave no arquivo de properties
 * e formatando-a com os parametros informados por {@link MessageParamTag}.
 * Caso 'var' seja informado, o resultado e gravado como atributo da pagina;
 * caso contrario, e escrito na saida.
 *               
 */
public class MessageTag  extends SimpleTagSupport { 
  
  public MessageTag() {
    super();
    parameters = new LinkedList<String>();
  }
 
  public boolean getJs() {
    return js;
  }

  /**
   * Properties Key
   */
  private String key;  
  
  /**
   * Define se a mensagem sera buscada no properties pela chave
   */
  private boolean useProperties = true;
  
  /**
   * Lista de parametros a serem executados
   */
  private List<String> parameters;
  
  /**
   * Caso este como true, o retorno sera em javascript. 
   * 
   */
  private boolean js = false;
  
  /**
   * Quando true, aplica uma substituicao de texto na mensagem.
   */
  private boolean useSingleQuotes = false;
  
  /**
   * variavel usada para setar o atributo da pagina com o retorno da mensagem pesquisada
   * Caso seja null, será inserido o valor no out.print.
   */
  private String var;
     
  /**
   * Define a chave da mensagem
   * @param key
   */    
  public void setKey(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setUseSingleQuotes(boolean useSingleQuotes) {
    this.useSingleQuotes = useSingleQuotes;
  }

  public boolean getUseSingleQuotes() {
    return useSingleQuotes;
  }

  public void setJs(boolean js) {
    this.js = js;
  }

  public void setVar(String var) {
    this.var = var;
  }

  public String getVar() {
    return var;
  }

  public void setUseProperties(boolean useProperties) {
    this.useProperties = useProperties;
  }

  /**
   * Monta e exibe a mensagem
   */
  @Override
  public void doTag() throws JspException, IOException  {
    
    PageContext page = (PageContext)getJspContext();
    JspWriter out = page.getOut();
      
    HttpServletRequest request = (HttpServletRequest)page.getRequest();
    Resources systemResources = Resources.getInstance(
        request);
  
    String toReturn;
    
    if(this.getJspBody() != null) {
            
      this.getJspBody().invoke(out);
      
    }
    
    if (useProperties) {
      
      if (parameters.size() > 0) {
        toReturn = systemResources.getString(key, parameters.toArray());
      } else {
        toReturn = systemResources.getString(key);  
      }
      
        
    } else {
      
      if (parameters.size() > 0) {
        toReturn = Functions.formatMessage(key,parameters.toArray());
      } else {
        toReturn = key;  
      }
      
    }
    
    if(useSingleQuotes) {
      toReturn = toReturn.replace(a.a(""), 
          a.a(""));
    }
    
    if(js) {
      toReturn =  Functions.stringToJs(toReturn);      
    }
    
    if (var == null) {
      out.print(toReturn);
    } else {
      page.setAttribute(var, toReturn);
    }
    
  }

  public void addList(String result) {
    this.parameters.add(result);
  }

  public boolean getUseProperties() {
    return useProperties;
  }

  
  
}
