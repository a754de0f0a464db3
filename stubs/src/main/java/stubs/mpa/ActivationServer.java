/*
 * STAND-IN, not the real thing: a small activation server ("MPA server") for
 * com.selrevel.bootstrapper.config.cli.ProbePinActivationCLI, which cannot have the real one.
 * HTTPS with a self-signed certificate for localhost that it makes at start with the JDK's keytool.
 * It holds the PINs it is started with; POST /central/rest/activateProbeByPIN with installPIN=<pin>
 * answers 307 with the Location of that PIN's probe (an id given at its first activation), a malformed
 * PIN answers 400 and an unknown one 404, each with a JSON body holding errorCode and errrorMessage (the
 * key the client reads).
 * Start: java stubs.mpa.ActivationServer <pin>... (port 443, or -Dmpa.port=<port>).
 */
package stubs.mpa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class ActivationServer {
  public static final String PATH = "/central/rest/activateProbeByPIN";

  private final Set<String> pins;
  private final Map<String, String> probes = new ConcurrentHashMap<>();

  private ActivationServer(final Collection<String> pins) {
    this.pins = Set.copyOf(pins);
  }

  public static void main(final String[] args) throws Exception {
    int port = Integer.getInteger("mpa.port", 443);
    start(port, Arrays.asList(args));
    System.err.println("activation stand-in on https://localhost:" + port + PATH + " holding PINs " + Arrays.toString(args));
  }

  /** Starts the stand-in on the port, holding the PINs. */
  public static HttpsServer start(final int port, final Collection<String> pins) throws Exception {
    HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
    server.createContext(PATH, new ActivationServer(pins)::handle);
    server.start();
    return server;
  }

  private void handle(final HttpExchange ex) throws IOException {
    try (ex) {
      if (!"POST".equals(ex.getRequestMethod())) {
        ex.getResponseHeaders().set("Allow", "POST");
        ex.sendResponseHeaders(405, -1);
        return;
      }
      String pin = formValue(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "installPIN");
      if (pin == null || !pin.matches("[0-9]{10}")) {
        error(ex, 400, "MALFORMED_PIN", "installPIN must be 10 digits");
      } else if (!pins.contains(pin)) {
        error(ex, 404, "UNKNOWN_PIN", "no probe waits for PIN " + pin);
      } else {
        String probe = probes.computeIfAbsent(pin, p -> UUID.randomUUID().toString());
        ex.getResponseHeaders().set("Location", "https://" + ex.getRequestHeaders().getFirst("Host") + "/central/probe/" + probe);
        ex.sendResponseHeaders(307, -1);
      }
    }
  }

  private static String formValue(final String form, final String name) {
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
        return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static void error(final HttpExchange ex, final int status, final String code, final String message) throws IOException {
    JSONObject body = new JSONObject();
    body.put("errorCode", code);
    body.put("errrorMessage", message);
    byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Makes a fresh key pair and self-signed certificate for localhost with keytool. */
  private static SSLContext selfSigned() throws Exception {
    File file = File.createTempFile("mpa-stand-in", ".p12");
    file.delete();
    file.deleteOnExit();
    char[] pass = UUID.randomUUID().toString().toCharArray();
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
        "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
        "-keystore", file.getPath(), "-storepass", new String(pass)).inheritIO().start();
    if (p.waitFor() != 0) {
      throw new IOException("keytool failed with exit code " + p.exitValue());
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(file)) {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
