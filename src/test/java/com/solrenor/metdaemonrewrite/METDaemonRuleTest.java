/*
 * Serves src/main/webapp in an embedded Jetty on a free port and fetches paths from it with the
 * JDK HttpClient. Each response body is compared byte for byte with the file on disk. A path
 * without an extension must return the file that has that name plus an extension, and a path with
 * no such file must give 404.
 */
package com.solrenor.metdaemonrewrite;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web app of src/main/webapp, through its own web.xml and urlrewrite.xml, in an embedded Jetty. */
class METDaemonRuleTest {
    private static Server server;
    private static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port; get later reads the real port from the first
        // connector.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Classes are looked up in the test's class loader before the web app's own.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static HttpResponse<byte[]> get(String path) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofByteArray());
    }

    @Test
    void extensionLessPathIsForwardedToTheFileFound() throws Exception {
        HttpResponse<byte[]> pdf = get("/docs/report");
        assertEquals(200, pdf.statusCode());
        assertArrayEquals(Files.readAllBytes(Path.of("src/main/webapp/docs/report.pdf")), pdf.body());

        // The query string must not stop the match: /docs/notes is served from notes.txt.
        HttpResponse<byte[]> txt = get("/docs/notes?x=1");
        assertEquals(200, txt.statusCode());
        assertArrayEquals(Files.readAllBytes(Path.of("src/main/webapp/docs/notes.txt")), txt.body());
    }

    @Test
    void noFileFoundIsLeftToA404() throws Exception {
        assertEquals(404, get("/docs/missing").statusCode());
    }
}
