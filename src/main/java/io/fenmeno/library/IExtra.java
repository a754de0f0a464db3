package io.fenmeno.library;

import org.json.JSONObject;

/**
 * This interface defines a method for gathering and saving state to the extra
 * property of an event.<br>
 * 
 * @see Fenmeno#addExtra
 */
@SuppressWarnings("javadoc")
public interface IExtra
{
  void get(JSONObject extra);
}
