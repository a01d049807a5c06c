/*
 * Checks the service that lists the values of the colour facet holding a given text, over three
 * contents storing colour lists; the response is a JSON array of filters, whose display values
 * values collects in order.
 */
package renretia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renretia.service.Http.get;
import static renretia.service.Http.post;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchWithinFacetTest {

    @BeforeAll
    static void store() throws Exception {
        post("store/products", new Object[]{"w1", "tag", "within", "colour", List.of("red", "green")},
                new Object[]{"w2", "tag", "within", "colour", List.of("fired", "blue")},
                new Object[]{"w3", "tag", "within", "colour", List.of("Redwood")});
    }

    private static List<String> values(String parameters) throws Exception {
        List<String> values = new ArrayList<>();
        get("/renretia/api/core/services/search/facet/colour/in/products?query=within" + parameters)
                .forEach(filter -> values.add(filter.at("/value/display").asText()));
        return values;
    }

    @Test
    void facetValuesThatHoldTheText() throws Exception {
        // Matching ignores case and by default finds the text anywhere, so RED gives red, fired
        // and Redwood; without facetQuery all five values return, in stored order.
        assertEquals(List.of("red", "fired", "Redwood"), values("&facetQuery=RED"));
        assertEquals(List.of("red", "green", "fired", "blue", "Redwood"), values(""));
        // An empty facetQuery counts as absent, and resultsPerPage keeps the first two values.
        assertEquals(List.of("red", "green"), values("&facetQuery=&resultsPerPage=2"));
    }

    @Test
    void wildcardModes() throws Exception {
        // For red, both finds it anywhere, left keeps values ending with it (fired), right values
        // starting with it (Redwood), none the exact value.
        assertEquals(List.of("red", "fired", "Redwood"), values("&facetQuery=red&wildcard=both"));
        assertEquals(List.of("red", "fired"), values("&facetQuery=red&wildcard=left"));
        assertEquals(List.of("red", "Redwood"), values("&facetQuery=red&wildcard=right"));
        assertEquals(List.of("red"), values("&facetQuery=red&wildcard=none"));
        assertEquals(List.of("red"), values("&facetQuery=red&wildcard=right&resultsPerPage=1"));
    }

}
