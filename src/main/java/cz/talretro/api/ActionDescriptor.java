/*
 * Describes one action on an aggregate's list or instance: its id, display name, when it applies,
 * and whether it is a real action or a service. Optional settings are set by chained with-methods
 * that each return this instance. Extra parameters go into a map that getParamsAsQueryString turns
 * into a URL query. The static helpers first translate an action name to Czech, so Czech and
 * English locking names are both recognised.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Deskriptor akce nad instancí či evidencí agregátu.
 */
public class ActionDescriptor implements Serializable {

  public static enum Prefix {
    LIST, INSTANCE
  }

  public static final String LOC_LIST = "list";

  public static final String LOC_DETAIL = "detail";

  public static final String BROWSER_AUTO = "automatic";

  public static final String BROWSER_DESKTOP = "desktop";

  public static final String ACTION_NEW = "new";

  public static final String ACTION_COPY = "copy";

  public static final String ACTION_EDIT = "edit";

  public static final String ACTION_DELETE = "delete";

  public static final String ACTION_STORNO = "storno";

  public static final String ACTION_ZAMKNOUT = "lock";

  public static final String ACTION_ZAMKNOUT_UCETNI = "lock-for-ucetni";

  public static final String ACTION_ODEMKNOUT = "unlock";

  public static final String ACTION_DOKONCIT_PREVODKU = "dokoncit-prevodku";

  public static final String PREPOCTI_PRODEJNI_CENU = "prepocti-prodejni-cenu";

  public String actionId;

  public String actionName;

  public boolean needInstance;

  public ActionMakesSense actionMakesSense;

  public boolean isRealAction;

  public ActionDescriptorIsService isService;

  /**
   * Set only through withOwnUrl, which guarantees a leading '/' or ';'.
   */
  private String ownUrl;

  private Prefix ownPrefix;

  /**
   * Created empty only by the argument constructor; the no-argument constructor leaves it unset.
   */
  private Map<String, Object> params;

  private boolean hideInWeb = false;

  private boolean absoluteURL = false;

  public String getActionId() {
    return actionId;
  }

  public String getActionName() {
    return actionName;
  }

  public boolean isNeedInstance() {
    return needInstance;
  }

  public ActionMakesSense getActionMakesSense() {
    return actionMakesSense;
  }

  public ActionDescriptorIsService getIsService() {
    return isService;
  }

  public boolean isRealAction() {
    return isRealAction;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public String getOwnUrl() {
    return ownUrl;
  }

  public ActionDescriptor withOwnUrl(String ownUrl) {
    // url bez uvodniho '/' nebo ';' dostane prefix '/'
    if (!ownUrl.startsWith("/") && !ownUrl.startsWith(";") ) {
      // For example "edit" becomes "/edit", while "/edit" and ";x" are kept as given.
      ownUrl = "/" + ownUrl;
    }
    this.ownUrl = ownUrl;
    return this;
  }

  public boolean isHideInWeb() {
    return hideInWeb;
  }

  public ActionDescriptor hideInWeb() {
    hideInWeb = true;
    return this;
  }

  public Prefix getOwnPrefix() {
    return ownPrefix;
  }

  public ActionDescriptor withOwnPrefix(Prefix ownPrefix) {
    this.ownPrefix = ownPrefix;
    return this;
  }

  public boolean isAbsoluteURL() {
    return absoluteURL;
  }

  public ActionDescriptor withAbsoluteURL(boolean absoluteURL) {
    this.absoluteURL = absoluteURL;
    return this;
  }

  public String getParamsAsQueryString() {
    // An empty map yields "", so callers can append the result without checking.
    if (params.isEmpty()) {
      return "";
    }
    try {
      StringBuilder result = new StringBuilder();
      boolean first = true;
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        if (first) {
          // The first pair gets '?' and later ones '&', so {a=1, b="x y"} gives "?a=1&b=x+y" in
          // the map's iteration order, which a HashMap does not tie to insertion order.
          result.append("?");
          first = false;
        } else {
          result.append("&");
        }
        result.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.name())).append("=").
                append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8.name()));
      }
      return result.toString();
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported by the platform, so this branch is not expected to run.
      throw new IllegalStateException(e);
    }
  }

  public ActionDescriptor(String actionId, String actionName, ActionMakesSense actionMakesSense, boolean isRealAction, ActionDescriptorIsService isService) {
    this.actionId = actionId;
    this.actionName = actionName;
    // Derived once here; changing actionMakesSense later through the public field does not update
    // needInstance.
    this.needInstance = actionMakesSense.requiresInstance();
    this.actionMakesSense = actionMakesSense;
    this.isRealAction = isRealAction;
    this.params = new HashMap<>();
    this.isService = isService;
  }

  public ActionDescriptor() {

  }

  /**
   * Vraci, zda dana akce je akci pro zamykani, v CZ nebo EN verzi.
   */
  public static boolean isLockingAction(String actionName) {
    // Translating first lets the English "lock-for-accountant" map to "lock-for-ucetni" and match
    // the comparisons below, which ignore case.
    actionName = translateLockingAction(actionName);

    return ACTION_ZAMKNOUT.equalsIgnoreCase(actionName)
            || ACTION_ZAMKNOUT_UCETNI.equalsIgnoreCase(actionName)
            || ACTION_ODEMKNOUT.equalsIgnoreCase(actionName);
  }

  /**
   * Prelozi akci z EN verze do CZ pro pozdejsi zpracovani. Pri chybe (neprelozitelna), zachova puvodni nazev akce.
   */
  public static String translateLockingAction(String actionName) {
    try {
      // When translation fails with WSBusinessException, the name is returned unchanged, so names
      // with no dictionary entry, such as "lock", still reach the comparison as written.
      return ApiHelper.translateToCz(actionName, ActionsConstants.ACTIONS_DICTIONARY);
    } catch (WSBusinessException e) {
      return actionName;
    }
  }
}
