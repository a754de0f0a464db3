/*
 * A serializable holder for a shortcut's id, texts, link, code, position and type, with forManager
 * defaulting to true. getLinkByReport and getLinkByForm build call strings by joining the type's
 * function with a name, the shortcut code and details of a report or form. Equality and hashCode
 * rest on the id when it is non-empty and fall back to object identity otherwise.
 */
package wfr.com;

import java.io.Serializable;

import unnamed.a;

public class WFRShortcut implements Serializable {

  private String id;
  private String description;
  private String imageSource;
  private String link;
  private String code;
  private String positionLeft;
  private String positionTop;
  /**
   * Shortcuts count as being for managers unless this is set to false.
   */
  private boolean forManager = true;
  private WFRShortcutType type;
  private static final long serialVersionUID = -6789859688458871934L;

  public void setCode(String code) {
    this.code = code;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setImageSource(String imageSource) {
    this.imageSource = imageSource;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setPositionLeft(String position) {
    this.positionLeft = position;
  }

  public void setForManager(boolean forManager) {
    this.forManager = forManager;
  }

  public void setPositionTop(String position) {
    this.positionTop = position;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public String getImageSource() {
    return imageSource;
  }

  public String getCode() {
    return code;
  }

  /**
   * The type must be set first, or getType().getFunction() throws NullPointerException; the values
   * are joined with fixed fragments from a.a.
   */
  public String getLinkByReport(String name, WFRReport report) throws Exception {
    return getType().getFunction() + a.a("") +
        name + a.a("") + this.getCode() + a.a("") +
        report.getName() + a.a("");
  }

  /**
   * Uses the same join as getLinkByReport, with the form's width, height and description in place
   * of the report name.
   */
  public String getLinkByForm(String name, WFRForm form) throws Exception {
    return getType().getFunction() + a.a("") + name +
        a.a("") + this.getCode() + a.a("") + form.getWidth() +
        a.a("") + form.getHeight() + a.a("") + form.getDescription() + a.a("");
  }

  public String getLink() {
    return link;
  }

  public String getPositionLeft() {
    return positionLeft;
  }

  public boolean isForManager() {
    return forManager;
  }

  public String getPositionTop() {
    return positionTop;
  }

  public void setType(WFRShortcutType type) {
    this.type = type;
  }

  public WFRShortcutType getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    // Appends the labelled fields, and null values print as "null"; code and type are left out.
    StringBuilder result = new StringBuilder();
    result.append(a.a("")).
        append(this.getId());
    result.append(a.a("")).
        append(this.getDescription());
    result.append(a.a("")).
        append(this.getImageSource());
    result.append(a.a("")).
        append(this.getLink());
    result.append(a.a("")).
        append(this.getPositionLeft());
    result.append(a.a("")).
        append(this.getPositionTop());
    result.append(a.a("")).
        append(this.isForManager());
    return result.toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Two shortcuts are equal only when both ids are non-null, non-empty and equal. Otherwise only
    // the same instance matches, so two shortcuts with empty ids are never equal.
    boolean result = false;
    if (this == obj) {
      result = true;
    } else if (obj instanceof WFRShortcut) {
      WFRShortcut shortcut = (WFRShortcut) obj;
      if ( (this.getId() != null) && (!this.getId().equals("")) &&
          (shortcut.getId() != null) && (!shortcut.getId().equals(""))) {
        result = this.getId().equals(shortcut.getId());
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Matches equals: a non-empty id hashes as its string, and otherwise the identity hash is
    // used. Setting the id after adding the shortcut to a hashed set changes its hash, so the id
    // should be set first.
    return ((this.getId() != null) && (!this.getId().equals(""))) ? this.getId().hashCode() : System.identityHashCode(this);
  }

}
