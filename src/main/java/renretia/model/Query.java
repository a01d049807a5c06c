/*
 * Carries a search request to a platform: the text, the user, paging, an optional cap on results,
 * the facets to compute and the filters. Paging starts at page 1 with 10 results per page, and
 * maxResults stays null when no cap is set. Facets are parsed from a comma-separated string, and
 * facetsEnabled is set apart from them.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private String query;

    private String user;

    /**
     * Pages count from 1, as BatchPlatform's loop and the default here assume.
     */
    private long page = 1;

    private long resultsPerPage = 10;

    /**
     * Boxed so that null can mean no cap.
     */
    private Long maxResults;

    private boolean facetsEnabled;

    private List<String> facets = new ArrayList<>();

    private List<Filter<?>> filters = new ArrayList<>();

    /**
     * A later put with the same name replaces the earlier value but keeps its place.
     */
    private Map<String, Object> otherParameters = new LinkedHashMap<>();

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getResultsPerPage() {
        return resultsPerPage;
    }

    public void setResultsPerPage(long resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }

    public Long getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Long maxResults) {
        this.maxResults = maxResults;
    }

    public boolean isFacetsEnabled() {
        return facetsEnabled;
    }

    public void setFacetsEnabled(boolean facetsEnabled) {
        this.facetsEnabled = facetsEnabled;
    }

    public List<String> getFacets() {
        return facets;
    }

    /**
     * @param facets facet names, comma-separated
     */
    public void setFacets(String facets) {
        // Names are not trimmed and split drops only trailing empty strings: "a, b" gives "a" and
        // " b", "a,,b" gives "a", "" and "b", and "a,b," gives "a" and "b". The copy into an
        // ArrayList lets callers add names later; a null argument throws.
        this.facets = new ArrayList<>(Arrays.asList(facets.split(",")));
    }

    public List<Filter<?>> getFilters() {
        return filters;
    }

    public void addFilter(Filter<?> filter) {
        filters.add(filter);
    }

    public void addOtherParameter(String name, Object value) {
        otherParameters.put(name, value);
    }

}
