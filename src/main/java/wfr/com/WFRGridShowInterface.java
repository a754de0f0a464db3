/*
 * Declares what a grid column must expose: its width, visibility flag, description, grid field
 * name and clone.
 */
package wfr.com;

public interface WFRGridShowInterface {
  public void setGridWidth(int width);

  public int getGridWidth();
  public String getDescription();
  public void setGridShow(boolean b);
  public Object clone() throws CloneNotSupportedException;
  public String getGridField();
  public boolean getGridShow();
}
