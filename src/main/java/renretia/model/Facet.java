/*
 * A named facet of a response, holding its values as FacetFilters in a mutable list that callers
 * fill through the getter.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.List;

public class Facet {

    private String name;

    private List<FacetFilter> filters = new ArrayList<>();

    public Facet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FacetFilter> getFilters() {
        return filters;
    }

}
