/*
 * Drives the Fenmeno client against one local EventServer shared by the whole class and checks the
 * form parameters of each post it makes. Every test initializes Fenmeno itself, and uninitialize
 * runs after each test, so no test inherits another's settings or uncaught-exception handler. The
 * helper next reads posts in the order they arrive, so a post that one test left unread would
 * reach the following test's next call.
 */
package io.fenmeno.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.fenmeno.EventServer;

class FenmenoTest
{
  private static EventServer server;

  @BeforeAll
  static void start() throws Exception
  {
    // Created once for all tests and stopped after the last one; the tests reach it only through
    // address().
    server = new EventServer(0);
  }

  @AfterAll
  static void stop()
  {
    server.stop();
  }

  @AfterEach
  void uninitialize()
  {
    Fenmeno.uninitialize();
  }

  private static Map<String, String> next(final String path) throws Exception
  {
    final EventServer.Post post = server.next(10);

    // Checking the path first stops a test that posted to the wrong endpoint before its parameters
    // are read.
    assertEquals(path, post.path());

    return post.parameters();
  }

  @Test
  void infoSendsEveryParameterWithTheCallersStack() throws Exception
  {
    Fenmeno.initialize(server.address(), "key-1", "2.0", false);
    Fenmeno.info("hello");

    final Map<String, String> sent = next("/rest/event-add.jsp");
    assertEquals("key-1", sent.get("APIKey"));
    assertEquals("hello", sent.get("Event"));
    assertEquals("Info", sent.get("Type"));
    assertEquals("2.0", sent.get("Version"));
    assertEquals("4", sent.get("Platform"));
    // Time is sent in whole seconds since the epoch, so the test divides the clock by 1000 and
    // allows 60 seconds of drift.
    assertTrue(Math.abs(Long.parseLong(sent.get("Time")) - System.currentTimeMillis() / 1000) < 60);
    assertTrue(sent.containsKey("Locale"));
    // No extra JSON was given, so no Opaque parameter may appear.
    assertFalse(sent.containsKey("Opaque"));
    final String stack = new JSONObject(sent.get("Extra")).optString("CallStack");
    // The call stack starts with the message and then this test method's frame, so frames inside
    // Fenmeno itself are left out.
    assertTrue(stack.startsWith("hello\n\tat io.fenmeno.library.FenmenoTest.infoSends"), stack);
  }

  @Test
  void errorWithExtraSendsTheStackTraceAndOpaque() throws Exception
  {
    Fenmeno.initialize(server.address(), "key-1", "2.0", false);
    final JSONObject extra = new JSONObject();
    extra.put("user", "alice");
    Fenmeno.error(new IllegalStateException("disk full"), extra);

    final Map<String, String> sent = next("/rest/event-add.jsp");
    assertEquals("Error", sent.get("Type"));
    // For an error, the event text is the throwable's stack trace, beginning with its class and
    // message, and the extra object travels as Opaque.
    assertTrue(sent.get("Event").startsWith("java.lang.IllegalStateException: disk full\n\tat "));
    assertEquals("alice", new JSONObject(sent.get("Opaque")).optString("user"));
  }

  @Test
  void opaqueIsSentOnlyWhenItStartsWithABrace() throws Exception
  {
    Fenmeno.initialize(server.address(), "key-1", "2.0", false);
    // "[1]" is valid JSON, but it is an array and does not begin with a brace, so it is dropped.
    Fenmeno.capture(Fenmeno.TYPE_DEBUG, "a", "[1]");
    assertFalse(next("/rest/event-add.jsp").containsKey("Opaque"));
  }

  @Test
  void traceTrimsCategoryAndMessage() throws Exception
  {
    Fenmeno.initialize(server.address(), "key-1", "2.0", false);
    Fenmeno.trace(" startup ", " config loaded\n");

    final Map<String, String> sent = next("/rest/trace-add.jsp");
    assertEquals("startup", sent.get("Category"));
    assertEquals("config loaded", sent.get("Message"));
    assertEquals("key-1", sent.get("APIKey"));
    assertEquals("4", sent.get("Platform"));
    assertEquals("2.0", sent.get("Version"));
  }

  @Test
  void uncaughtIsReportedHandedOnAndUninitializeRestoresTheHandler() throws Exception
  {
    final AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
    // A handler set before initialize must still receive the exception after Fenmeno reports it,
    // and must be the default handler again after uninitialize.
    final Thread.UncaughtExceptionHandler earlier = (thread, throwable) -> handedOn.set(throwable);
    final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(earlier);
    try
    {
      Fenmeno.initialize(server.address(), "key-1", "2.0", false);
      final Thread worker = new Thread(() -> { throw new RuntimeException("worker died"); });
      worker.start();
      // join returns only after the worker has died, and by then the default handler has already
      // run on that thread.
      worker.join();

      final Map<String, String> sent = next("/rest/event-add.jsp");
      assertEquals("Uncaught", sent.get("Type"));
      assertTrue(sent.get("Event").startsWith("java.lang.RuntimeException: worker died"));
      assertEquals("worker died", handedOn.get().getMessage());

      Fenmeno.uninitialize();
      assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler());
      // After uninitialize nothing may reach the server, so the short wait in next(1) must come
      // back empty.
      Fenmeno.info("after uninitialize");
      assertNull(server.next(1));
    }
    finally
    {
      // The default handler belongs to the whole JVM, so it is put back even if an assertion above
      // failed.
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
  }

  @Test
  void agentInitializesFromTheFenmenoJsonBesideTheClasses() throws Exception
  {
    // fenmeno.json goes into the folder that holds the location of the compiled classes, where
    // premain reads it; it is deleted afterwards so later runs are not configured by it.
    final File json = new File(new File(Agent.class.getProtectionDomain().getCodeSource().getLocation().toURI())
      .getParentFile(), "fenmeno.json");
    // UseSSL is given as the string false, not as a JSON boolean.
    Files.writeString(json.toPath(), "{\"Server\":\"" + server.address() + "\",\"APIKey\":\"key-2\",\"Version\":\"3.1\",\"UseSSL\":\"false\"}");
    try
    {
      // premain is called directly with no arguments and no instrumentation, as at an agent start,
      // and must initialize Fenmeno from the file.
      Agent.premain(null, null);
      Fenmeno.warning("from the agent");
      final Map<String, String> sent = next("/rest/event-add.jsp");
      assertEquals("key-2", sent.get("APIKey"));
      assertEquals("3.1", sent.get("Version"));
      assertEquals("Warning", sent.get("Type"));
    }
    finally
    {
      Files.delete(json.toPath());
    }
  }
}
