/*
 * The result of one search: the total hit count, the results of the requested page and the facets
 * keyed by name in insertion order. Since results hold one page, hits can be larger than their
 * number.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response {

    private long hits;

    private List<Result> results = new ArrayList<>();

    private Map<String, Facet> facets = new LinkedHashMap<>();

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public List<Result> getResults() {
        return results;
    }

    public Map<String, Facet> getFacets() {
        return facets;
    }

    /**
     * Returns null when no facet of that name was put in the map.
     */
    public Facet getFacet(String name) {
        return facets.get(name);
    }

}
