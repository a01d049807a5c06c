/*
 * Checks that QueryFactory builds a Query from request parameter arrays, falling back to defaults,
 * and that its clone shares no mutable state: page, facet list and filter list can change on the
 * copy without touching the source.
 */
package renretia.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Value;

class QueryFactoryTest {

    private final QueryFactory factory = new QueryFactory();

    @Test
    void parametersAbsentOrEmptyKeepTheDefaults() {
        // Empty strings for page and facets count as absent, so page 1, 10 per page, no maximum
        // and disabled facets remain.
        Query query = factory.fromParameters(Map.of("page", new String[]{""}, "facets", new String[]{""}));
        assertNull(query.getQuery());
        assertEquals(1, query.getPage());
        assertEquals(10, query.getResultsPerPage());
        assertNull(query.getMaxResults());
        assertFalse(query.isFacetsEnabled());
    }

    @Test
    void parametersSetTheQueryAndFacetsEnableFacets() {
        Query query = factory.fromParameters(Map.of("query", new String[]{"a b"}, "page", new String[]{"3"},
                "resultsPerPage", new String[]{"5"}, "maxResults", new String[]{"7"}, "facets", new String[]{"x,y:z"}));
        assertEquals("a b", query.getQuery());
        assertEquals(3, query.getPage());
        assertEquals(5, query.getResultsPerPage());
        assertEquals(7L, query.getMaxResults());
        assertTrue(query.isFacetsEnabled());
        // The facets value is split on commas only, so a pivot name such as y:z stays whole.
        assertEquals(List.of("x", "y:z"), query.getFacets());
    }

    @Test
    void cloneIsIndependent() {
        Query query = factory.fromParameters(Map.of("query", new String[]{"a"}, "facets", new String[]{"x"}));
        query.addFilter(new Filter<>("x", new Value("v")));
        Query copy = factory.clone(query);
        copy.setPage(2);
        // Adding to the copy's facet and filter lists tests that these lists are copied, not
        // shared; the asserts below show the source still holds only x and one filter, while the
        // copy kept the query and the first filter.
        copy.getFacets().add("y");
        copy.addFilter(new Filter<>("y", new Value("w")));

        assertEquals("a", copy.getQuery());
        assertEquals("v", copy.getFilters().get(0).getValue().getDisplay());
        assertEquals(1, query.getPage());
        assertEquals(List.of("x"), query.getFacets());
        assertEquals(1, query.getFilters().size());
    }

}
