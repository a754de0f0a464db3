/*
 * Tests ProbePinActivationCLI by its exit codes. Help and an unknown option are checked by calling
 * run in this JVM. The network cases start the CLI as a separate java process against an
 * ActivationServer on port 443 that knows a single PIN. Setup leaves an empty JKS keystore in the
 * temp directory. The order-1 test installs the server certificate into that keystore, and the
 * order-2 tests use it as the child's trust store, so they rely on running after it and share the
 * static fields.
 */
package com.selrevel.bootstrapper.config.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

import stubs.mpa.ActivationServer;

/** The CLI fixes port 443, so the stand-in runs there; each network job runs the CLI as its own java process. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProbePinActivationCLITest {
  /**
   * The only PIN the server is started with; any other PIN, such as the one in
   * refusesAnUnknownPin, must be refused.
   */
  static final String PIN = "4711000042";

  /**
   * Static, so one directory serves the whole class: it holds the keystore, the written config
   * file and err.txt.
   */
  @TempDir
  static Path dir;
  static File keystore;
  static HttpsServer server;

  @BeforeAll
  static void start() throws Exception {
    server = ActivationServer.start(443, List.of(PIN));
    keystore = dir.resolve("ca.jks").toFile();
    KeyStore ks = KeyStore.getInstance("JKS");
    // Loading from null creates an empty keystore; storing it gives the CLI an existing file that
    // it can open with the password and then add to.
    ks.load(null, null);
    try (FileOutputStream out = new FileOutputStream(keystore)) {
      ks.store(out, "secret".toCharArray());
    }
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  @Test
  void helpAndBadOption() {
    // run returns the exit code instead of ending the JVM, so these two checks need no child
    // process.
    assertEquals(ProbePinActivationCLI.EXIT_OK, ProbePinActivationCLI.run(new String[] {"-h"}));
    assertEquals(ProbePinActivationCLI.EXIT_USER_ERROR, ProbePinActivationCLI.run(new String[] {"-x"}));
  }

  @Test
  @Order(1)
  void installsTheSelfSignedCertificate() throws Exception {
    // The child uses the default trust store here, and with "-i no" it must refuse to go on with
    // the server's self-signed certificate.
    assertEquals(ProbePinActivationCLI.EXIT_SELF_CERT, cli(false, "-s", "localhost", "-i", "no"));
    // With "-i yes", the CLI writes the certificate into the keystore given by -c, using the
    // password given by -w; the entry is then checked under the alias mpaserver.
    assertEquals(ProbePinActivationCLI.EXIT_OK, cli(false, "-s", "localhost", "-i", "yes", "-c", keystore.getPath(), "-w", "secret"));
    KeyStore ks = KeyStore.getInstance("JKS");
    try (FileInputStream in = new FileInputStream(keystore)) {
      ks.load(in, "secret".toCharArray());
    }
    assertTrue(ks.isCertificateEntry("mpaserver"));
  }

  @Test
  @Order(2)
  void activatesToAConfigFile() throws Exception {
    Path config = dir.resolve("probe.conf");
    // trusted=true points the child's trust store at the keystore filled by the order-1 test.
    assertEquals(ProbePinActivationCLI.EXIT_OK, cli(true, "-s", "localhost", "-p", PIN, "-f", config.toString()));
    // The file must be exactly one line: the URL, then 36 hex digits and hyphens (the length of a
    // UUID), then one line break.
    assertTrue(Files.readString(config).matches("URL=https://localhost/central/probe/[-0-9a-f]{36}\\R"));
  }

  @Test
  @Order(2)
  void refusesAnUnknownPin() throws Exception {
    assertEquals(ProbePinActivationCLI.EXIT_PIN_ERROR, cli(true, "-s", "localhost", "-p", "1234567890", "-f", "-"));
  }

  @Test
  @Order(2)
  void trimsThePinAndStopsWhenInputEnds() throws Exception {
    // Spaces around the PIN must not stop activation.
    assertEquals(ProbePinActivationCLI.EXIT_OK, cli(true, "-s", "localhost", "-p", " " + PIN + " ", "-f", "-"));
    // No PIN is given and standard input is already closed, so the CLI must end with
    // EXIT_PIN_ERROR; if it waited for input, cli would return -1 after 30 seconds.
    assertEquals(ProbePinActivationCLI.EXIT_PIN_ERROR, cli(true, "-s", "localhost", "-u", "-f", "-"));
  }

  /** Standard input is closed at once; -1 when the CLI hasn't ended after 30 seconds */
  private static int cli(final boolean trusted, final String... args) throws Exception {
    // The child runs on the same JDK and classpath as the test, so ProbePinActivationCLI can be
    // launched by its class name.
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
    if (trusted) {
      cmd.add("-Djavax.net.ssl.trustStore=" + keystore);
    }
    cmd.add(ProbePinActivationCLI.class.getName());
    cmd.addAll(List.of(args));
    // Each run overwrites err.txt with the child's error output.
    Process process = new ProcessBuilder(cmd).redirectError(dir.resolve("err.txt").toFile()).start();
    // Closing the child's input right away gives it end-of-input if it tries to read.
    process.getOutputStream().close();
    if (!process.waitFor(30, TimeUnit.SECONDS)) {
      // The timed-out child is killed so it does not outlive the test.
      process.destroyForcibly();
      return -1;
    }
    return process.exitValue();
  }
}
