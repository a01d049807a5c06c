/*
 * Turns request parameters, in the shape of a servlet parameter map, into a Query, and copies a
 * Query through the module's field-based JSON mapper. Only the first value of each parameter is
 * read, and a missing or empty value leaves the Query's default.
 */
package renretia.search;

import java.util.Map;

import renretia.model.Query;
import renretia.util.ObjectMapperFactory;

public class QueryFactory {

    public static final String QUERY = "query";
    public static final String PAGE = "page";
    public static final String RESULTS_PER_PAGE = "resultsPerPage";
    public static final String MAX_RESULTS = "maxResults";
    public static final String FACETS = "facets";

    public Query fromParameters(Map<String, String[]> parameters) {
        Query query = new Query();
        query.setQuery(get(parameters, QUERY));
        if (get(parameters, PAGE) != null) {
            // A non-numeric value throws NumberFormatException to the caller; the same holds for
            // the two numbers below.
            query.setPage(Long.parseLong(get(parameters, PAGE)));
        }
        if (get(parameters, RESULTS_PER_PAGE) != null) {
            query.setResultsPerPage(Long.parseLong(get(parameters, RESULTS_PER_PAGE)));
        }
        if (get(parameters, MAX_RESULTS) != null) {
            query.setMaxResults(Long.parseLong(get(parameters, MAX_RESULTS)));
        }
        // Naming any facets also turns faceting on.
        if (get(parameters, FACETS) != null) {
            query.setFacets(get(parameters, FACETS));
            query.setFacetsEnabled(true);
        }
        return query;
    }

    public Query clone(Query query) {
        // The mapper writes and reads the fields, so the copy gets its own lists and maps rather
        // than sharing the original's.
        return ObjectMapperFactory.get().convertValue(query, Query.class);
    }

    private static String get(Map<String, String[]> parameters, String name) {
        String[] values = parameters.get(name);
        // Example: page=&page=3 gives the values "" and "3"; only the first, empty one is seen, so
        // the page stays 1.
        return values == null || values.length == 0 || values[0].isEmpty() ? null : values[0];
    }

}
