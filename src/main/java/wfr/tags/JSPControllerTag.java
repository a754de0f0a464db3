/*
 * A classic body tag that runs a JspAction before the page body is evaluated. It sets the response
 * content type, copies the tag's nine flags onto a new JspAction and runs doAction, including the
 * body only when that succeeds. On any exception Controller.handleException receives the request,
 * response, action and error, and the body is skipped. If that handling itself throws, the error
 * is wrapped in a JspException for the container.
 */
package wfr.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import unnamed.a;

import wfr.util.Settings;
import wfr.web.Controller;
import wfr.web.actions.JspAction;

/**
 * Essa classe foi projetada para buscar dados para a montagem da página e tratar exceptions.
 */
public class JSPControllerTag extends BodyTagSupport {

  private static final long serialVersionUID = 6400667157861808478L;

  protected boolean showLoadTime;

  protected boolean requiresAuthentication;

  protected boolean isInnerPrintWriter;

  protected boolean requiresManagerUser;

  protected boolean allowsExternalAccess;

  protected boolean checkFormAuthorization;

  protected boolean checkRuleAuthorization;

  protected boolean checkReportAuthorization;

  /**
   * Set by the field initializer rather than the constructor, so cacheable is true unless the page
   * sets it otherwise.
   */
  protected boolean isCacheable = true;

  public boolean isCacheable() {
    return isCacheable;
  }

  public void setCacheable(boolean isCacheable) {
    this.isCacheable = isCacheable;
  }

  public boolean isRequiresManagerUser() {
    return requiresManagerUser;
  }

  public void setShowLoadTime(boolean showLoadTime) {
    this.showLoadTime = showLoadTime;
  }

  public boolean isShowLoadTime() {
    return showLoadTime;
  }

  public boolean isRequiresAuthentication() {
    return requiresAuthentication;
  }

  public void setInnerPrintWriter(boolean isInnerPrintWriter) {
    this.isInnerPrintWriter = isInnerPrintWriter;
  }

  public boolean isInnerPrintWriter() {
    return isInnerPrintWriter;
  }

  public void setRequiresManagerUser(boolean requiresManagerUser) {
    this.requiresManagerUser = requiresManagerUser;
  }

  public void setCheckFormAuthorization(boolean value) {
    this.checkFormAuthorization = value;
  }

  public void setAllowsExternalAccess(boolean allowsExternalAccess) {
    this.allowsExternalAccess = allowsExternalAccess;
  }

  public boolean isAllowsExternalAccess() {
    return allowsExternalAccess;
  }
  
  
  public void setCheckRuleAuthorization(boolean value) {
    this.checkRuleAuthorization = value;
  }
  
  
  public void setCheckReportAuthorization(boolean value) {
    this.checkReportAuthorization = value;
  }

  /**
   * Built once at class load from a fixed prefix plus Settings.CHARSET, so every page using this
   * tag gets the same content type.
   */
  private static final String CONTENT_TYPE = a.a("") + Settings.CHARSET;

  /**
   * Defaults: every flag false except showLoadTime, which is true; isCacheable keeps its true
   * initializer.
   */
  public JSPControllerTag() {
    this.requiresAuthentication = false;
    this.isInnerPrintWriter = false;
    this.requiresManagerUser = false;
    this.showLoadTime = true;
    this.allowsExternalAccess = false;
    this.checkFormAuthorization = false;
    this.checkRuleAuthorization = false;
    this.checkReportAuthorization = false;
  }
  
  public void setRequiresAuthentication(boolean value) {
    this.requiresAuthentication = value;
  }

  /**
   * Left empty; doStartTag returns only EVAL_BODY_INCLUDE or SKIP_BODY, and the container calls
   * doInitBody only for buffered bodies.
   */
  public void doInitBody() throws JspException {
  }

  @Override
  public int doStartTag() throws JspException {

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    HttpServletResponse response =
       (HttpServletResponse) pageContext.getResponse();

    // Set before the action runs, so the content type applies even when the action fails.
    response.setContentType(CONTENT_TYPE);

    // Declared outside the try so the error handler receives it; it is null if the JspAction
    // constructor threw.
    JspAction action = null;
    try {
      action =
        new JspAction(request, response, pageContext.getServletContext());

      // Every flag must be copied before doAction, which reads the settings when it runs.
      action.setCacheable(isCacheable);
      action.setRequiresAuthentication(requiresAuthentication);
      action.setInnerPrintWriter(isInnerPrintWriter);
      action.setRequiresManagerUser(requiresManagerUser);
      action.setShowLoadTime(showLoadTime);
      action.setAllowsExternalAccess(allowsExternalAccess);
      action.setCheckFormAuthorization(checkFormAuthorization);
      action.setCheckRuleAuthorization(checkRuleAuthorization);
      action.setCheckReportAuthorization(checkReportAuthorization);
      action.doAction();

      // EVAL_BODY_INCLUDE writes the body straight to the current output without buffering.
      return EVAL_BODY_INCLUDE;
    } catch (Exception e) {
      try {
        Controller.handleException(request, response, action, e);
        // SKIP_BODY keeps the page body from rendering after the error has been handled.
        return SKIP_BODY;
      } catch (Exception e1) {
        // An exception thrown by the handler is wrapped and passed to the container.
        throw new JspException(e1);
      }
    }

  }

  public boolean isCheckFormAuthorization() {
    return checkFormAuthorization;
  }

  public boolean isCheckRuleAuthorization() {
    return checkRuleAuthorization;
  }
  
  public boolean isCheckReportAuthorization() {
    return checkReportAuthorization;
  }

}
