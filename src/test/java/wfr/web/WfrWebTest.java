/*
 * Starts one embedded Jetty server for the whole class, serving the webapp folder, and sends plain
 * GET requests to it with the JDK HTTP client. Each test checks only a status code, a header or a
 * piece of the body.
 */
package wfr.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 001_wfr's filter, Controller and tags through src/main/webapp's web.xml and wfr.tld, in an embedded Jetty. */
class WfrWebTest {
    private static Server server;
    private static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets Jetty choose a free port; get reads the real port from the first connector.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // The test's class loader is asked before the webapp's own, so the webapp uses the classes
        // built by this project.
        webapp.setParentLoaderPriority(true);
        // The Jasper initializer lets JSP pages such as wfr.jsp be compiled.
        webapp.addServletContainerInitializer(new JettyJasperInitializer());
        server.setHandler(webapp);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static HttpResponse<String> get(String path) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void filterAddsItsInitParamsAsHeadersAlsoOnRewrittenPaths() throws Exception {
        // No file exists at this path, yet the filter must still add the header, and the 200 shows
        // the request was served.
        HttpResponse<String> response = get("/docs/notes?x=1");
        assertEquals(200, response.statusCode());
        assertEquals("no-cache", response.headers().firstValue("Cache-Control").orElse(null));
    }

    @Test
    void controllerCreatesTheActionThePathNames() throws Exception {
        // A .do path that names no action gives 404.
        assertEquals(404, get("/nothing.do").statusCode());
        // OpenAction is made and opens the system, which stops where Resources' hidden bundle name decides
        HttpResponse<String> open = get("/open.do");
        assertEquals(500, open.statusCode());
        // The 500 page carries the exception text, which must name OpenAction.
        assertTrue(open.body().contains("wfr.web.actions.OpenAction"), open.body());
    }

    @Test
    void pageRendersTheTagLibrarysFunctions() throws Exception {
        HttpResponse<String> page = get("/wfr.jsp?name=Ann");
        assertEquals(200, page.statusCode());
        // The functions paragraph joins fixed values from the tag library's functions with the
        // name request parameter.
        assertTrue(page.body().contains("<p id=\"functions\">Extreme 3.5.0.38 ISO-8859-1 Ann</p>"), page.body());
        assertTrue(page.body().contains("<p id=\"message\">stopped: "), page.body());
    }
}
