package renretia.service.facet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renretia.model.FacetFilter;
import renretia.model.Query;
import renretia.model.Value;
import renretia.platform.Platform;

/**
 * A facet whose values are paths, such as {@code Books/Fiction/SciFi}, read one level at a time.
 */
public class HierarchicalFacetService {

    public static final String SEPARATOR = "/";

    private final Platform platform;

    public HierarchicalFacetService(Platform platform) {
        this.platform = platform;
    }

    /**
     * The children of a path (the top level when it is empty), each with the count of the values under it.
     */
    public List<FacetFilter> children(Query query, String facetName, String path) {
        query.setFacets(facetName);
        query.setFacetsEnabled(true);
        query.setResultsPerPage(0L);
        String prefix = path == null || path.isEmpty() ? "" : path + SEPARATOR;
        Map<String, FacetFilter> children = new LinkedHashMap<>();
        for (FacetFilter filter : platform.search(query).getFacet(facetName).getFilters()) {
            String value = filter.getValue().getDisplay();
            if (value.length() > prefix.length() && value.startsWith(prefix)) {
                int end = value.indexOf(SEPARATOR, prefix.length());
                String child = end < 0 ? value : value.substring(0, end);
                FacetFilter sum = children.computeIfAbsent(child, key -> new FacetFilter(new Value(key), 0));
                sum.setCount(sum.getCount() + filter.getCount());
            }
        }
        return new ArrayList<>(children.values());
    }

}
