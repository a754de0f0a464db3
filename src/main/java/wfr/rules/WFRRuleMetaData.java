/*
 * Holds a rule's ordered parameter types and its return type, each resolved by name through
 * WFRRuleType.get.
 */
package wfr.rules;

import java.util.ArrayList;
import java.util.List;

public class WFRRuleMetaData
{
  private List<WFRRuleType> types = new ArrayList();
  private WFRRuleType returnType;

  public void setReturnType(String typeName)
  {
    this.returnType = WFRRuleType.get(typeName);
  }

  /**
   * Zero-based in the order of add calls; an index out of range throws IndexOutOfBoundsException.
   */
  public WFRRuleType get(int index) {
    return this.types.get(index);
  }

  public void add(String typeName) {
    this.types.add(WFRRuleType.get(typeName));
  }

  public WFRRuleType getReturnType() {
    return this.returnType;
  }

  public int size() {
    return this.types.size();
  }
}
