/*
 * STAND-IN for the event server that io.fenmeno.library.Fenmeno (009_library) reports to; the real server
 * cannot be had. It listens on this machine only, receives the form posts to /rest/event-add.jsp and
 * /rest/trace-add.jsp, keeps each one and prints it parameter by parameter. It checks no API key.
 * Start: java -cp target/classes stubs.fenmeno.EventServer [port]   (default 8080)
 */
package stubs.fenmeno;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class EventServer
{
  /** One post as it arrived: the path and its parameters in order. */
  public record Post(String path, Map<String, String> parameters) {}

  private final BlockingQueue<Post> m_received = new LinkedBlockingQueue<Post>();

  private final HttpServer m_server;

  public EventServer(final int port) throws IOException
  {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    m_server.createContext("/rest/event-add.jsp", this::handle);
    m_server.createContext("/rest/trace-add.jsp", this::handle);
    m_server.start();
  }

  /** host:port to hand to Fenmeno.initialize as its server. */
  public String address()
  {
    return "127.0.0.1:" + m_server.getAddress().getPort();
  }

  private void handle(final HttpExchange exchange) throws IOException
  {
    int status = 405;

    if ("POST".equals(exchange.getRequestMethod()))
    {
      final Map<String, String> parameters = new LinkedHashMap<String, String>();

      for (final String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
      {
        final int equals = pair.indexOf('=');

        if (equals > 0)
        {
          parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                         URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }

      final Post post = new Post(exchange.getRequestURI().getPath(), parameters);

      print(post);
      m_received.add(post);
      status = 200;
    }

    final byte[] body = (status == 200 ? "OK" : "POST only").getBytes(StandardCharsets.UTF_8);

    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  /** Waits up to the given seconds for the next post; null if none came. */
  public Post next(final long seconds) throws InterruptedException
  {
    return m_received.poll(seconds, TimeUnit.SECONDS);
  }

  private static synchronized void print(final Post post)
  {
    System.out.println("POST " + post.path());

    for (final Map.Entry<String, String> entry : post.parameters().entrySet())
    {
      final String value = entry.getValue();

      // Extra carries the whole environment and JVM properties: print its start only
      System.out.println("  " + entry.getKey() + " = " +
                         (value.length() > 300 ? value.substring(0, 300) + "... (" + value.length() + " chars)" : value));
    }

    System.out.flush();
  }

  public void stop()
  {
    m_server.stop(0);
  }

  public static void main(final String[] args) throws IOException
  {
    final EventServer server = new EventServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);

    System.out.println("Event server stand-in on http://" + server.address());
  }
}
