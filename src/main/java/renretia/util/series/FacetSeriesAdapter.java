/*
 * Turns a facet into a chart series with one point per facet filter, in the facet's filter order;
 * each point is an insertion-ordered map of the label, the count and, for each requested fact
 * name, that filter's fact.
 */
package renretia.util.series;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Series;

/**
 * One point a value of the facet: its label, its count and its facts.
 */
public class FacetSeriesAdapter {

    public Series map(Facet facet, List<String> facts) {
        Series series = new Series();
        for (FacetFilter filter : facet.getFilters()) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put(Series.LABEL, filter.getValue().getDisplay());
            point.put(Series.COUNT, filter.getCount());
            for (String fact : facts) {
                point.put(fact, filter.getFacts().get(fact));
            }
            series.getPoints().add(point);
        }
        return series;
    }

}
