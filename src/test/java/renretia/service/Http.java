/*
 * Shared test client: send starts the server on first use and builds each request, get parses a
 * response body as JSON, and post turns compact id and field arrays into the JSON list that the
 * store and update actions read.
 */
package renretia.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the program once per JVM, as Main does, on a free port, and calls it over HTTP.
 */
public class Http {

    public static final String PLATFORM = "/renretia/api/core/services/platform";

    public static final ObjectMapper JSON = new ObjectMapper();

    private static final HttpClient client = HttpClient.newHttpClient();

    /**
     * Base URL of the started server, null until the first send; send being synchronized keeps
     * concurrent tests from starting two servers.
     */
    private static String base;

    public static synchronized HttpResponse<String> send(String method, String path, String type, String body) throws Exception {
        if (base == null) {
            // Main.start(0) returns a Jetty server, and the first connector's local port gives the
            // port actually bound.
            base = "http://localhost:" + ((ServerConnector) Main.start(0).getConnectors()[0]).getLocalPort();
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (type != null) {
            request.header("Content-Type", type);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static JsonNode get(String path) throws Exception {
        return JSON.readTree(send("GET", path, null, null).body());
    }

    /**
     * Posts contents as JSON to an action such as {@code store/products}: each content its id, then the name
     * and value of each field (a list for several values).
     */
    public static void post(String action, Object[]... contents) throws Exception {
        List<ObjectNode> nodes = new ArrayList<>();
        for (Object[] content : contents) {
            ObjectNode node = JSON.createObjectNode().put("id", (String) content[0]);
            // Arguments after the id come in name and value pairs, so an odd count fails on
            // content[i + 1].
            for (int i = 1; i < content.length; i += 2) {
                // Each field becomes an object keyed by its name that repeats the name inside;
                // e.g. {"w1", "colour", List.of("red", "green")} gives fields.colour with name
                // colour and two values whose actual is red and green.
                ObjectNode field = node.with("fields").putObject((String) content[i]).put("name", (String) content[i]);
                for (Object value : content[i + 1] instanceof List ? (List<?>) content[i + 1] : List.of(content[i + 1])) {
                    field.withArray("values").addObject().putPOJO("actual", value);
                }
            }
            nodes.add(node);
        }
        send("POST", PLATFORM + "/" + action, "application/json", JSON.writeValueAsString(nodes));
    }

}
