package renretia.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value of a facet with the number of hits that hold it, the facts summed over those hits
 * and, for a pivot, the facet of the next field over those hits.
 */
public class FacetFilter {

    private Value value;

    private long count;

    private Map<String, Number> facts = new LinkedHashMap<>();

    private Facet pivot;

    public FacetFilter(Value value, long count) {
        this.value = value;
        this.count = count;
    }

    public Value getValue() {
        return value;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Map<String, Number> getFacts() {
        return facts;
    }

    public Facet getPivot() {
        return pivot;
    }

    public void setPivot(Facet pivot) {
        this.pivot = pivot;
    }

}
