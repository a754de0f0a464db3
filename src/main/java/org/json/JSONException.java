/*
 * Unchecked exception whose constructors pass a message, a cause, or both straight to
 * RuntimeException.
 */
package org.json;

public class JSONException extends RuntimeException {

  public JSONException(String s)
  {
    super(s);
  }
  public JSONException(String s, Throwable t)
  {
    super(s, t);
  }
  public JSONException(Throwable t)
  {
    super(t);
  }
}
