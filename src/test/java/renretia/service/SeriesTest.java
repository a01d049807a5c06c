/*
 * Covers both series paths: over HTTP, a facet series of summed facts and a fields series of raw
 * values, and directly, ResponseSeriesAdapter on a hand-built response.
 */
package renretia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renretia.service.Http.PLATFORM;
import static renretia.service.Http.get;
import static renretia.service.Http.post;
import static renretia.service.Http.send;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import renretia.model.Field;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Value;
import renretia.util.series.ResponseSeriesAdapter;

class SeriesTest {

    @Test
    void seriesOfAFacetAndOfFields() throws Exception {
        post("store/products", new Object[]{"c1", "tag", "charted", "title", "Dune", "category", "A", "price", 2},
                new Object[]{"c2", "tag", "charted", "title", "Emma", "category", "A", "price", 3.5},
                new Object[]{"c3", "tag", "charted", "title", "Odyssey", "category", "B", "price", 4});

        // By facet, each category point sums price over its hits, A: 2 + 3.5 = 5.5, and B's single
        // 4 comes back as 4.0 because facts are summed as doubles.
        assertEquals(Http.JSON.readTree("{\"points\":[{\"label\":\"A\",\"count\":2,\"price\":5.5},"
                        + "{\"label\":\"B\",\"count\":1,\"price\":4.0}]}"),
                get(PLATFORM + "/series/products/?query=charted&facets=category&facts=price"));
        // By fields, the label joins title and category values, and price is the stored value
        // itself, so 2 and 4 stay integers.
        assertEquals(Http.JSON.readTree("{\"points\":[{\"label\":\"Dune A\",\"price\":2},"
                        + "{\"label\":\"Emma A\",\"price\":3.5},{\"label\":\"Odyssey B\",\"price\":4}]}"),
                get(PLATFORM + "/series/products/?query=charted&fields=title,category&facts=price"));
        // With neither facets nor fields given, the request fails with 500.
        assertEquals(500, send("GET", PLATFORM + "/series/products/?query=charted", null, null).statusCode());
    }

    @Test
    void fieldsSeriesJoinsValuesAndSkipsFactsThatAreNotNumbers() {
        Result result = new Result();
        Field<String> title = new Field<>("title");
        title.addValue(new Value("a"));
        title.addValue(new Value("b"));
        result.addField(title);
        Field<String> price = new Field<>("price");
        price.addValue(new Value("cheap"));
        result.addField(price);
        Response response = new Response();
        response.getResults().add(result);

        List<Map<String, Object>> points = new ResponseSeriesAdapter(List.of("title", "none"))
                .map(response, List.of("price", "weight")).getPoints();
        // The missing field none adds nothing to the label, price is dropped because its value is
        // text, and weight is absent, so only the label remains.
        assertEquals(List.of(Map.of("label", "a b")), points);
    }

}
