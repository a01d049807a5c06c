/*
 * A plain grid: column names and rows of cell objects, both filled by callers through the returned
 * lists; nothing checks that a row has one cell per column.
 */
package renretia.model.table;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final List<String> columns = new ArrayList<>();

    private final List<List<Object>> rows = new ArrayList<>();

    public List<String> getColumns() {
        return columns;
    }

    public List<List<Object>> getRows() {
        return rows;
    }

}
