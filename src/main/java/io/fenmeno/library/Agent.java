package io.fenmeno.library;

import java.lang.instrument.Instrumentation;

/**
 * This class implements an agent to bootstrap the library. Add the
 * "-javaagent:/path/to/agent.jar" Java command-line argument to load the agent
 * jar, which initializes the library from its configuration file. Otherwise,
 * call the Fenmeno.initialize() function manually to install the library.
 */
public final class Agent
{
  public static void agentmain(final String arguments, final Instrumentation instrumentation) throws Exception
  {
    Agent.initialize(arguments, instrumentation);
  }

  private static void initialize(final String arguments, final Instrumentation instrumentation) throws Exception
  {
    // Initialize the library from the configuration file next to the jar
    Fenmeno.initialize();
  }

  public static void premain(final String arguments, final Instrumentation instrumentation) throws Exception
  {
    Agent.initialize(arguments, instrumentation);
  }
}
