/*
 * Tests servlets outside the platform path: migration of contents between platforms and the
 * redirect endpoint.
 */
package renretia.service.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renretia.service.Http.PLATFORM;
import static renretia.service.Http.post;
import static renretia.service.Http.send;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import renretia.service.Http;

class ServletsTest {

    @Test
    void migrationCopiesEveryMatchingContentPageByPage() throws Exception {
        post("store/products", new Object[]{"m1", "tag", "migrated"}, new Object[]{"m2", "tag", "migrated"},
                new Object[]{"m3", "tag", "migrated"}, new Object[]{"m4", "tag", "migrant kept"});

        // Migration copies what the query finds from products to archive two per page, so three
        // contents need two pages.
        assertEquals(200, send("GET", "/migrate/products/archive/?query=migrated&resultsPerPage=2", null, null).statusCode());
        // migra also matches migrant, so a count of 3 shows m4 was not copied.
        assertEquals("3", send("GET", PLATFORM + "/hits/archive?query=migra", null, null).body());
        assertEquals(3, Http.get(PLATFORM + "/search/archive?query=migrated").get("results").size());
    }

    @Test
    void redirectGoesToTheDecodedUrl() throws Exception {
        HttpResponse<String> response = send("GET", "/redirect/http%3A%2F%2Flocalhost%3A9%2Fa%3Fb%3Dc", null, null);
        assertEquals(302, response.statusCode());
        assertEquals("http://localhost:9/a?b=c", response.headers().firstValue("Location").get());
        // The path is URL-decoded into the Location header; a localhost target gives 302, while
        // example.org is refused with 403.
        assertEquals(403, send("GET", "/redirect/http%3A%2F%2Fexample.org%2Fa", null, null).statusCode());
    }

}
