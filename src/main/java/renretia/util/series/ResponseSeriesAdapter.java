/*
 * Builds a chart series from a search response with one insertion-ordered point per result, in
 * result order; the label field names are fixed at construction, while fact names come with each
 * map call.
 */
package renretia.util.series;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import renretia.model.Field;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Series;
import renretia.model.Value;

/**
 * One point a result: the label made of the values of the fields, and for each fact the result's number
 * in the field of that name.
 */
public class ResponseSeriesAdapter {

    private final List<String> fields;

    public ResponseSeriesAdapter(List<String> fields) {
        this.fields = fields;
    }

    public Series map(Response response, List<String> facts) {
        Series series = new Series();
        for (Result result : response.getResults()) {
            Map<String, Object> point = new LinkedHashMap<>();
            // Names the result lacks are skipped, each field adds all its values, and display
            // strings are joined by single spaces, so a title holding a and b gives the label "a
            // b".
            point.put(Series.LABEL, fields.stream()
                    .map(result.getFields()::get)
                    .filter(field -> field != null)
                    .flatMap(field -> field.getValues().stream())
                    .map(Value::getDisplay)
                    .collect(Collectors.joining(" ")));
            for (String fact : facts) {
                Field<Serializable> field = result.getFields().get(fact);
                // A fact is put only when its field exists, has values and its first value's
                // actual object is a Number, so an absent or text fact leaves no key rather than a
                // null.
                if (field != null && !field.getValues().isEmpty()
                        && field.getValues().get(0).getActual() instanceof Number) {
                    point.put(fact, field.getValues().get(0).getActual());
                }
            }
            series.getPoints().add(point);
        }
        return series;
    }

}
