package io.fenmeno.library;

/**
 * This class reports uncaught exceptions to the server and then hands them on
 * to the default handler that was installed before it.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
  private static Thread.UncaughtExceptionHandler s_originalHandler;

  /**
   * Puts the default handler that was installed before this one back.
   */
  public static synchronized void restoreOriginalHandler()
  {
    if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)
    {
      Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.s_originalHandler);
    }
  }

  public ExceptionHandler()
  {
    ExceptionHandler.s_originalHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  public void uncaughtException(final Thread thread, final Throwable throwable)
  {
    Fenmeno.uncaught(throwable);

    if (ExceptionHandler.s_originalHandler != null)
    {
      ExceptionHandler.s_originalHandler.uncaughtException(thread, throwable);
    }
    else
    {
      // What the JVM prints when no default handler is installed
      System.err.print("Exception in thread \"" + thread.getName() + "\" ");
      throwable.printStackTrace(System.err);
    }
  }
}
