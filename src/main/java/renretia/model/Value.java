package renretia.model;

import java.io.Serializable;

/**
 * A value of a field: the actual value and the string that is displayed for it.
 */
public class Value implements Serializable {

    private Serializable actual;

    private String display;

    private Value() {
    }

    public Value(String value) {
        this.actual = value;
        this.display = value;
    }

    public Serializable getActual() {
        return actual;
    }

    public String getActualAsString() {
        return actual == null ? null : actual.toString();
    }

    public String getDisplay() {
        return display != null ? display : getActualAsString();
    }

}
