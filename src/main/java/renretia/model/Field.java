/*
 * A named field of a content with its values in insertion order; the same value can be added
 * twice. The private no-argument constructor lets reflective readers such as the JSON mapper build
 * it.
 */
package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Field<T extends Serializable> implements Serializable {

    private String name;

    private final List<Value> values = new ArrayList<>();

    private Field() {
    }

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Value> getValues() {
        return values;
    }

    public void addValue(Value value) {
        values.add(value);
    }

}
