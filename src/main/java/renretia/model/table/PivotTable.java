package renretia.model.table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renretia.model.Facet;
import renretia.model.FacetFilter;

/**
 * A facet as a table: one row a value of the facet, one column a value of its pivot
 * (or the single column {@code value}), each cell the count or the fact named by {@code value}.
 */
public class PivotTable extends Table {

    public static final String COUNT = "count";

    public static final String VALUE = "value";

    public PivotTable(Facet facet, String value) {
        getColumns().add(facet.getName());
        Map<String, Map<String, Number>> cells = new LinkedHashMap<>();
        for (FacetFilter filter : facet.getFilters()) {
            Map<String, Number> row = new LinkedHashMap<>();
            if (filter.getPivot() == null) {
                row.put(VALUE, cell(filter, value));
            } else {
                filter.getPivot().getFilters().forEach(sub -> row.put(sub.getValue().getDisplay(), cell(sub, value)));
            }
            row.keySet().stream().filter(column -> !getColumns().contains(column)).forEach(getColumns()::add);
            cells.put(filter.getValue().getDisplay(), row);
        }
        cells.forEach((name, row) -> {
            List<Object> cellsOfRow = new ArrayList<>();
            cellsOfRow.add(name);
            getColumns().stream().skip(1).forEach(column -> cellsOfRow.add(row.getOrDefault(column, 0)));
            getRows().add(cellsOfRow);
        });
    }

    private static Number cell(FacetFilter filter, String value) {
        return COUNT.equals(value) ? filter.getCount() : filter.getFacts().get(value);
    }

}
