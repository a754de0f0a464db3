package io.fenmeno.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * This class implements the event reporting interface by creating threads
 * that send the events to the server.
 */
public final class Fenmeno implements Runnable
{
  static String s_apiKey;

  /**
   * Flag set to True if debugging log messages should be sent to the console.
   */
  static boolean s_debugEnabled;

  private static List<IExtra> s_extra = new CopyOnWriteArrayList<IExtra>();

  /**
   * Flag set to True if the reporting interface should be used.
   */
  private static boolean s_initialized;

  /**
   * Flag set to True if the event should also be logged to the console.
   */
  private static boolean s_localLogEnabled;

  static String s_protocol;

  static String s_server;

  /**
   * Flag set to True if the JVM stack should be included in text statements.
   */
  private static boolean s_textStackEnabled;

  static String s_version;

  /**
   * Event type for a failed assertion.
   */
  public static final String TYPE_ASSERT = "Assert";
  
  /**
   * Event type for a critical error.
   */
  public static final String TYPE_CRITICAL = "Critical";
  
  /**
   * Event type for debugging state.
   */
  public static final String TYPE_DEBUG = "Debug";
  
  /**
   * Event type for an error logged by program code.
   */
  public static final String TYPE_ERROR = "Error";
  
  /**
   * Event type for an exception.
   */
  public static final String TYPE_EXCEPTION = "Exception";
  
  /**
   * Event type for a fatal error logged by program code.
   */
  public static final String TYPE_FATAL = "Fatal";
  
  /**
   * Event type for a message from the end-user.
   */
  public static final String TYPE_FEEDBACK = "Feedback";
  
  /**
   * Event type for an informational message.
   */
  public static final String TYPE_INFO = "Info";
  
  /**
   * Event type for an uncaught exception.
   */
  public static final String TYPE_UNCAUGHT = "Uncaught";
  
  /**
   * Event type for a warning.
   */
  public static final String TYPE_WARNING = "Warning";
  
  private JSONObject m_extra;

  private String m_opaque;
  
  private String m_stack;

  private String m_text;

  private String m_type;

  /**
   * Registers an object the developer can use to save important state to the
   * extra data of each event. The get method of the object is called when an
   * event is captured, before it is reported to the server. If the get method
   * throws and debugging is enabled then the exception is logged to the
   * console.
   * 
   * @param extra The instance of the object to call to save state.
   */
  public static void addExtra(final IExtra extra)
  {
    Fenmeno.s_extra.add(extra);
  }

  /**
   * Captures an assertion and sends it to the server if the condition is
   * false. The call stack of the caller is sent with the event.
   * 
   * @param condition A boolean condition to assert.
   * @param text The text to send to the server.
   */
  public static void assertion(final boolean condition, final String text)
  {
    if (condition)
    {
      return;
    }
    
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ASSERT, s_textStackEnabled ? callStack : text, callStack,
                     (String)null);
  }

  /**
   * Captures an assertion and sends it to the server if the condition is
   * false. The call stack of the caller is sent with the event.
   * 
   * @param condition A boolean condition to assert.
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void assertion(final boolean condition, final String text, final JSONObject opaque)
  {
    if (condition)
    {
      return;
    }
    
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ASSERT, s_textStackEnabled ? callStack : text, callStack, opaque);
  }

  /**
   * Captures an assertion and sends it to the server. The call stack of the
   * caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void assertion(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ASSERT, s_textStackEnabled ? callStack : text, callStack,
                     (String)null);
  }

  /**
   * Captures an assertion and sends it to the server. The call stack of the
   * caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void assertion(final String text, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ASSERT, s_textStackEnabled ? callStack : text, callStack, opaque);
  }

  /**
   * Returns the call stack of the caller's caller with the text as its first
   * line.
   */
  private static String callStack(final String text)
  {
    final StringWriter stringWriter = new StringWriter();
    
    final PrintWriter printWriter = new PrintWriter(stringWriter);
    
    new Exception().printStackTrace(printWriter);
    
    final List<String> lines = new ArrayList<String>(Arrays.asList(stringWriter.toString().split("\n")));
    
    lines.set(0, text);
    
    // Remove the callStack method and the calling line
    lines.remove(1);
    lines.remove(1);
    
    return Utility.join(lines, "\n");
  }

  /**
   * Captures an event and sends it to the server. The call stack of the caller
   * is sent with the event.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param text The text to send to the server.
   */
  public static void capture(final String type, final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(type, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }

  /**
   * Captures an event and sends it to the server. The call stack of the caller
   * is sent with the event.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void capture(final String type, final String text, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(type, s_textStackEnabled ? callStack : text, callStack, opaque);
  }

  /**
   * Captures an event and sends it to the server. The call stack of the caller
   * is sent with the event.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void capture(final String type, final String text, final String opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(type, s_textStackEnabled ? callStack : text, callStack, opaque);
  }

  /**
   * Captures an event from an exception and sends it to the server with the
   * stack trace of the exception.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param throwable The exception instance to process.
   */
  public static void capture(final String type, final Throwable throwable)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(type, throwable, (String)null);
  }

  /**
   * Captures an event from an exception and sends it to the server with the
   * stack trace of the exception.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param throwable The exception instance to process.
   * @param opaque An object to transmit to the server.
   */
  public static void capture(final String type, final Throwable throwable, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(type, throwable, opaque);
  }

  /**
   * Captures an event from an exception and sends it to the server with the
   * stack trace of the exception.
   * 
   * @param type TYPE_ASSERT, CRITICAL, DEBUG, ERROR, EXCEPTION, FATAL, FEEDBACK,
   *          INFO, UNCAUGHT, or WARNING.
   * @param throwable The exception instance to process.
   * @param opaque An object to transmit to the server.
   */
  public static void capture(final String type, final Throwable throwable, final String opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(type, throwable, opaque);
  }

  /**
   * Captures a throwable as an exception event and sends it to the server with
   * its stack trace.
   * 
   * @param throwable The throwable object to process.
   */
  protected static void capture(final Throwable throwable)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
  
    Fenmeno.preprocess(TYPE_EXCEPTION, throwable, (String)null);
  }

  /**
   * Captures a critical error-condition from an exception and sends it to the
   * server with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void critical(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(TYPE_CRITICAL, exception, (String)null);
  }

  /**
   * Captures a critical error-condition from an exception and sends it to the
   * server with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param opaque An object to transmit to the server.
   */
  public static void critical(final Exception exception, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(TYPE_CRITICAL, exception, opaque);
  }

  /**
   * Captures a critical error-condition and sends it to the server. The call
   * stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void critical(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(TYPE_CRITICAL, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }

  /**
   * Captures a critical error-condition and sends it to the server. The call
   * stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void critical(final String text, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(TYPE_CRITICAL, s_textStackEnabled ? callStack : text, callStack, opaque);
  }

  /**
   * Captures an exception as a debugging event and sends it to the server with
   * the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void debug(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
  
    Fenmeno.preprocess(Fenmeno.TYPE_DEBUG, exception, (String)null);
  }
  
  /**
   * Captures an exception as a debugging event and sends it to the server with
   * the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param extra An object to transmit to the server with the event.
   */
  public static void debug(final Exception exception, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_DEBUG, exception, extra);
  }
  
  /**
   * Captures a debugging state and sends it to the server. The call stack of
   * the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void debug(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_DEBUG, s_textStackEnabled ? callStack : text, callStack,
                     (String)null);
  }
  
  /**
   * Captures a debugging state and sends it to the server. The call stack of
   * the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param extra An object to transmit to the server with the event.
   */
  public static void debug(final String text, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_DEBUG, s_textStackEnabled ? callStack : text, callStack, extra);
  }
  
  /**
   * Captures an exception as an error condition and sends it to the server
   * with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void error(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
  
    Fenmeno.preprocess(Fenmeno.TYPE_ERROR, exception, (String)null);
  }
  
  /**
   * Captures an exception as an error condition and sends it to the server
   * with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param extra An object to transmit to the server with the event.
   */
  public static void error(final Exception exception, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_ERROR, exception, extra);
  }
  
  /**
   * Captures a state as an error condition and sends it to the server. The
   * call stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void error(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ERROR, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }
  
  /**
   * Captures a state as an error condition and sends it to the server. The
   * call stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param extra An object to transmit to the server with the event.
   */
  public static void error(final String text, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_ERROR, s_textStackEnabled ? callStack : text, callStack, extra);
  }
  
  /**
   * Captures an exception and sends it to the server with the stack trace of
   * the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void exception(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_EXCEPTION, exception, (String)null);
  }
  
  /**
   * Captures an exception and sends it to the server with the stack trace of
   * the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param extra An object to transmit to the server with the event.
   */
  public static void exception(final Exception exception, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_EXCEPTION, exception, extra);
  }
  
  /**
   * Captures a fatal error from an exception and sends it to the server with
   * the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void fatal(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_FATAL, exception, (String)null);
  }
  
  /**
   * Captures a fatal error from an exception and sends it to the server with
   * the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param opaque An object to transmit to the server.
   */
  public static void fatal(final Exception exception, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_FATAL, exception, opaque);
  }
  
  /**
   * Captures a fatal error and sends it to the server. The call stack of the
   * caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void fatal(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_FATAL, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }
  
  /**
   * Captures a fatal error and sends it to the server. The call stack of the
   * caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param opaque An object to transmit to the server.
   */
  public static void fatal(final String text, final JSONObject opaque)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_FATAL, s_textStackEnabled ? callStack : text, callStack, opaque);
  }
  
  /**
   * Captures a feedback statement and sends it to the server without a call
   * stack.<br>
   *
   * @param text The text to send to the server.
   */
  public static void feedback(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.process(Fenmeno.TYPE_FEEDBACK, text, null, (String)null);
  }
  
  /**
   * Captures a feedback statement and sends it to the server without a call
   * stack.<br>
   *
   * @param text The text to send to the server.
   * @param extra An object to transmit to the server with the event.
   */
  public static void feedback(final String text, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.process(Fenmeno.TYPE_FEEDBACK, text, null, extra);
  }
  
  /**
   * Collects the state saved by every registered IExtra.
   */
  private static JSONObject getExtra()
  {
    final JSONObject json = new JSONObject();

    for (final IExtra extra : Fenmeno.s_extra)
    {
      try
      {
        extra.get(json);
      }
      catch (final Exception e)
      {
        if (Fenmeno.s_debugEnabled)
        {
          e.printStackTrace();
        }

        continue;
      }
    }

    return json;
  }

  /**
   * Captures an exception as an informational message and sends it to the
   * server with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void info(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_INFO, exception, (String)null);
  }
  
  /**
   * Captures an exception as an informational message and sends it to the
   * server with the stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param extra An object to transmit to the server with the event.
   */
  public static void info(final Exception exception, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_INFO, exception, extra);
  }
  
  /**
   * Captures a state as an informational message and sends it to the server.
   * The call stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void info(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_INFO, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }
  
  /**
   * Captures a state as an informational message and sends it to the server.
   * The call stack of the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param extra An object to transmit to the server with the event.
   */
  public static void info(final String text, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_INFO, s_textStackEnabled ? callStack : text, callStack, extra);
  }
  
  /**
   * Initializes the library from the fenmeno.json file in the directory of
   * the library jar. If the file cannot be read or lacks the APIKey or Version
   * then the library is not initialized.
   */
  public static synchronized void initialize()
  {
    // Read the server configuration if it exists
    try
    {
      final JSONObject json = new JSONObject(Utility.toString(new FileInputStream(new File(
        URLDecoder.decode(Agent.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
                          "UTF-8")).getParentFile().getPath() +
                                                       File.separator + "fenmeno.json")));

      @SuppressWarnings("rawtypes")
      final Iterator i = json.keys();

      String apiKey = null;
      String server = null;
      boolean useSSL = true;
      String version = null;
      
      while (i.hasNext())
      {
        final String key = (String)i.next();
        
        if (key.equalsIgnoreCase("Server"))
        {
          server = json.optString(key);
        }
        else if (key.equalsIgnoreCase("APIKey"))
        {
          apiKey = json.optString(key);
        }
        else if (key.equalsIgnoreCase("Version"))
        {
          version = json.optString(key);
        }
        else if (key.equalsIgnoreCase("UseSSL"))
        {
          useSSL = json.optString(key).equalsIgnoreCase("true") || json.optBoolean(key);
        }
      }
      
      if (server != null && apiKey != null && version != null)
      {
        Fenmeno.initialize(server, apiKey, version, useSSL);
      }
      else if (apiKey != null && version != null)
      {
        Fenmeno.initialize(apiKey, version);
      }
    }
    catch (final Exception e)
    {
      if (Fenmeno.s_debugEnabled)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Initializes the library with the default server over SSL.
   */
  public static synchronized void initialize(final String apiKey, final String version)
  {
    Fenmeno.initialize("api.events.example", apiKey, version, true);
  }

  /**
   * Initializes the library.
   */
  public static synchronized void initialize(final String server, final String apiKey, final String version, final boolean useSSL)
  {
    Fenmeno.s_initialized = false;
    Fenmeno.s_debugEnabled = true;
    Fenmeno.s_localLogEnabled = false;
    Fenmeno.s_textStackEnabled = false;

    Fenmeno.s_extra.clear();

    if ((server == null) || (apiKey == null) || (version == null))
    {
      return;
    }

    Fenmeno.s_server = server;
    Fenmeno.s_apiKey = apiKey;
    Fenmeno.s_version = version;
    Fenmeno.s_protocol = (useSSL ? "https://" : "http://");

    if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
    {
      Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    Fenmeno.s_initialized = true;
  }

  /**
   * Returns if the library should accept and process events.
   */
  public static boolean isInitialized()
  {
    return Fenmeno.s_initialized;
  }
  
  public static boolean isLocalLogEnabled()
  {
    return Fenmeno.s_localLogEnabled;
  }

  protected static void preprocess(final String type, final Throwable throwable, final JSONObject extra)
  {
    // Capture the exceptions stack trace
    final StringWriter stringWriter = new StringWriter();

    // Write the stack trace to the string writer
    throwable.printStackTrace(new PrintWriter(stringWriter));
    
    // Retrieve the stack trace
    final String stacktrace = stringWriter.toString();
    
    Fenmeno.process(type, stacktrace, stacktrace, extra);
  }
  
  protected static void preprocess(final String type, final Throwable throwable, final String extra)
  {
    // Capture the exceptions stack trace
    final StringWriter stringWriter = new StringWriter();

    // Write the stack trace to the string writer
    throwable.printStackTrace(new PrintWriter(stringWriter));
    
    // Retrieve the stack trace
    final String stacktrace = stringWriter.toString();
    
    Fenmeno.process(type, stacktrace, stacktrace, extra);
  }
  
  protected static void process(final String type, final String text, final String stack, final JSONObject opaque)
  {
    try
    {
      new Thread(new Fenmeno(type, text, stack, opaque != null ? opaque.toString() : null, Fenmeno.getExtra())).start();
    }
    catch (final Throwable e) {}
  }

  protected static void process(final String type, final String text, final String stack, final String opaque)
  {
    try
    {
      new Thread(new Fenmeno(type, text, stack, opaque, Fenmeno.getExtra())).start();
    }
    catch (final Throwable e) {}
  }

  /**
   * Sets the internal debugging flag used to print the stack traces of
   * internal errors to the console.<br>
   * 
   * @param enabled Flag set to true to enable debugging.
   */
  public static void setDebugEnabled(final boolean enabled)
  {
    Fenmeno.s_debugEnabled = enabled;
  }

  /**
   * Sets a flag to control if events are also logged to the console.<br>
   * 
   * @param enabled Flag set to True if events should also be logged to the
   *          console.
   */
  public static void setLocalLogEnabled(final boolean enabled)
  {
    Fenmeno.s_localLogEnabled = enabled;
  }

  /**
   * Sets a flag to enable automatically including the JVM stack in text
   * statements.<br>
   * 
   * @param enabled Flag set to True to enable.
   */
  public static void setTextStackEnabled(final boolean enabled)
  {
    Fenmeno.s_textStackEnabled = enabled;
  }

  /**
   * Sends a trace message to the server on a new thread.<br>
   * 
   * @param category The category for the trace.
   * @param message The message to log.
   */
  public static void trace(final String category, final String message)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          new Request(Fenmeno.s_protocol + Fenmeno.s_server + "/rest/trace-add.jsp").setParameter("APIKey", Fenmeno.s_apiKey)
                                                                                      .setParameter("Category", category != null ? category.trim() : "")
                                                                                      .setParameter("Message", message != null ? message.trim() : "")
                                                                                      .setParameter("Platform", 4L)
                                                                                      .setParameter("Time", System.currentTimeMillis() / 1000)
                                                                                      .setParameter("Version", Fenmeno.s_version)
                                                                                      .execute();
        }
        catch (final Throwable e)
        {
          if (Fenmeno.s_debugEnabled)
          {
            e.printStackTrace();
          }
        }
      }
    });

    try
    {
      thread.start();
    }
    catch (final Exception e) {}
  }

  /**
   * Captures an uncaught exception and sends it to the server with its stack
   * trace.<br>
   * 
   * @param throwable The uncaught throwable object to process.
   */
  public static void uncaught(final Throwable throwable)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_UNCAUGHT, throwable, (String)null);
  }

  /**
   * Stops accepting events and restores the original uncaught exception
   * handler.<br>
   */
  public static synchronized void uninitialize()
  {
    Fenmeno.s_initialized = false;

    ExceptionHandler.restoreOriginalHandler();
  }

  /**
   * Captures an exception as a warning and sends it to the server with the
   * stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   */
  public static void warning(final Exception exception)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_WARNING, exception, (String)null);
  }
  
  /**
   * Captures an exception as a warning and sends it to the server with the
   * stack trace of the exception.
   * 
   * @param exception The exception instance that generated the event.
   * @param extra An object to transmit to the server with the event.
   */
  public static void warning(final Exception exception, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    Fenmeno.preprocess(Fenmeno.TYPE_WARNING, exception, extra);
  }
  
  /**
   * Captures a warning message and sends it to the server. The call stack of
   * the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   */
  public static void warning(final String text)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_WARNING, s_textStackEnabled ? callStack : text, callStack, (String)null);
  }
  
  /**
   * Captures a warning message and sends it to the server. The call stack of
   * the caller is sent with the event.
   * 
   * @param text The text to send to the server.
   * @param extra An object to transmit to the server with the event.
   */
  public static void warning(final String text, final JSONObject extra)
  {
    if (!Fenmeno.s_initialized)
    {
      return;
    }
    
    final String callStack = Fenmeno.callStack(text);
    
    Fenmeno.process(Fenmeno.TYPE_WARNING, s_textStackEnabled ? callStack : text, callStack, extra);
  }
  
  private Fenmeno() {}
  
  private Fenmeno(final String type, final String text, final String stack, final String opaque, final JSONObject extra)
  {
    m_type = type;
    m_text = text;
    m_stack = stack;
    m_extra = extra;
    m_opaque = opaque;
  }
  
  /**
   * Sends the event to the server.
   */
  public void run()
  {
    try
    {
      if (Fenmeno.s_localLogEnabled)
      {
        if (m_text != null)
        {
          System.out.println(m_text.trim());
        }
      }
      
      try
      {
        if (m_stack != null)
        {
          m_extra.put("CallStack", m_stack);
        }
        
        final JSONObject environmentVariables = new JSONObject();
        
        for (final String key : System.getenv().keySet())
        {
          environmentVariables.putOpt(key, System.getenv().get(key));
        }
        
        m_extra.put("Environment", environmentVariables);

        final JSONObject virtualMachineProperties = new JSONObject();
        
        for (final Object key : System.getProperties().keySet())
        {
          virtualMachineProperties.putOpt((String)key, System.getProperties().get(key));
        }
        
        m_extra.put("Properties", virtualMachineProperties);
      }
      catch (final Throwable t)
      {
        // Optional fields are not necessary to transmit the report to the server
        if (Fenmeno.s_debugEnabled)
        {
          t.printStackTrace();
        }
      }
      
      final Request request = new Request(Fenmeno.s_protocol + Fenmeno.s_server + "/rest/event-add.jsp").setParameter("APIKey", Fenmeno.s_apiKey)
                                                                                                          .setParameter("Event", m_text != null ? m_text.trim() : "")
                                                                                                          .setParameter("Extra", m_extra.toString())
                                                                                                          .setParameter("Locale", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry())
                                                                                                          .setParameter("Platform", 4L)
                                                                                                          .setParameter("Time", System.currentTimeMillis() / 1000)
                                                                                                          .setParameter("Type", m_type)
                                                                                                          .setParameter("Version", Fenmeno.s_version);
      
      if (m_opaque != null)
      {
        if (m_opaque.startsWith("{"))
        {
          request.setParameter("Opaque", m_opaque);
        }
      }
      
      request.execute();
    }
    catch (final Throwable t)
    {
      if (Fenmeno.s_debugEnabled)
      {
        t.printStackTrace();
      }
    }
  }
}
