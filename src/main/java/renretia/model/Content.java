/*
 * A stored item: an id plus its fields keyed by field name, in insertion order. Building from a
 * Result copies the field map into a new map, so adding fields here does not change the result's
 * map.
 */
package renretia.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Content implements Serializable {

    private String id;

    private Map<String, Field<Serializable>> fields = new LinkedHashMap<>();

    public Content() {
    }

    public Content(Result result) {
        this.id = result.getId();
        this.fields = new LinkedHashMap<>(result.getFields());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Field<Serializable>> getFields() {
        return fields;
    }

    @SuppressWarnings("unchecked")
    public void addField(Field<? extends Serializable> field) {
        // A field with a name already present replaces the earlier one and keeps its original
        // position.
        fields.put(field.getName(), (Field<Serializable>) field);
    }

}
