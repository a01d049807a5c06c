package renretia.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Points for a chart: each a label and its numbers by name.
 */
public class Series {

    public static final String LABEL = "label";

    public static final String COUNT = "count";

    private final List<Map<String, Object>> points = new ArrayList<>();

    public List<Map<String, Object>> getPoints() {
        return points;
    }

}
