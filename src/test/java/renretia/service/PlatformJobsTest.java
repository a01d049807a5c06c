/*
 * Drives the platform web service end to end through Http: storing by JSON and form, searching
 * with paging and facets, counting hits, updating and deleting; each test tags its contents with
 * its own word, so counts stay exact on the shared products platform.
 */
package renretia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renretia.service.Http.PLATFORM;
import static renretia.service.Http.get;
import static renretia.service.Http.post;
import static renretia.service.Http.send;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class PlatformJobsTest {

    private static final String FORM = "application/x-www-form-urlencoded";

    @Test
    void searchGivesHitsPagesAndFacets() throws Exception {
        post("store/products", new Object[]{"s1", "tag", "searched", "category", "SciFi"},
                new Object[]{"s2", "tag", "searched", "category", "Classic"});
        // The form endpoint stores one content from form fields, making three searched contents,
        // two of them SciFi.
        send("POST", PLATFORM + "/store/products/form", FORM, "id=s3&tag=searched&category=SciFi");

        // The upper-case query still matches the lower-case tag; page 2 at 2 per page holds only
        // the third hit, s3, while hits counts all 3.
        JsonNode response = get(PLATFORM + "/search/products?query=SEARCHED&facets=category&resultsPerPage=2&page=2");
        assertEquals(3, response.get("hits").asInt());
        assertEquals(1, response.get("results").size());
        assertEquals("s3", response.at("/results/0/id").asText());
        JsonNode facet = response.at("/facets/category");
        // Facet filters come ordered by count, so SciFi with 2 precedes Classic with 1.
        assertEquals("SciFi", facet.at("/filters/0/value/display").asText());
        assertEquals(2, facet.at("/filters/0/count").asInt());
        assertEquals(1, facet.at("/filters/1/count").asInt());
        // The facet endpoint returns the same JSON as the facet inside a search response.
        assertEquals(facet, get(PLATFORM + "/facet/products/category?query=searched&facets=category"));
        // hits answers with a bare number as its body.
        assertEquals("3", send("GET", PLATFORM + "/hits/products?query=searched", null, null).body());
    }

    @Test
    void updateReplacesTheGivenFields() throws Exception {
        post("store/products", new Object[]{"u1", "tag", "updated", "title", "Old", "category", "A"});
        // Update replaces only the named fields: title here and category by form below, while tag
        // keeps its stored value.
        post("update/products", new Object[]{"u1", "title", "New"});
        send("POST", PLATFORM + "/update/products/form", FORM, "id=u1&category=B");

        JsonNode fields = get(PLATFORM + "/search/products?query=updated").at("/results/0/fields");
        assertEquals("New", fields.at("/title/values/0/actual").asText());
        assertEquals("B", fields.at("/category/values/0/actual").asText());
        assertEquals("updated", fields.at("/tag/values/0/actual").asText());
    }

    @Test
    void deleteRemovesWhatMatchesWhereEnabled() throws Exception {
        post("store/products", new Object[]{"d1", "tag", "deleted one"}, new Object[]{"d2", "tag", "deleted two"});

        // archive refuses deletion with 403 while products accepts it with 204; only d1 holds the
        // word one, so d2 alone remains.
        assertEquals(403, send("DELETE", PLATFORM + "/delete/archive?query=deleted", null, null).statusCode());
        assertEquals(204, send("DELETE", PLATFORM + "/delete/products?query=one", null, null).statusCode());
        assertEquals("d2", get(PLATFORM + "/search/products?query=deleted").at("/results/0/id").asText());
        assertEquals("1", send("GET", PLATFORM + "/hits/products?query=deleted", null, null).body());
    }

    @Test
    void unknownPlatformIsNotFound() throws Exception {
        assertEquals(404, send("GET", PLATFORM + "/hits/nothere", null, null).statusCode());
        assertEquals(404, send("GET", PLATFORM + "/search/nothere", null, null).statusCode());
        // An unknown platform gives 404 for writes by JSON or form as well as for reads.
        assertEquals(404, send("POST", PLATFORM + "/store/nothere", "application/json", "[{\"id\":\"n1\"}]").statusCode());
        assertEquals(404, send("POST", PLATFORM + "/update/nothere/form", FORM, "id=n1&tag=lost").statusCode());
    }

}
