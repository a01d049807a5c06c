/*
 * One restriction of a Query: the field name, the Value to look for, how to compare them and an
 * optional marker. It is serializable, and the private no-argument constructor lets reflective
 * readers such as the JSON mapper build it.
 */
package renretia.model;

import java.io.Serializable;

/**
 * Restricts a search to the contents whose field holds a value that matches.
 */
public class Filter<T extends Serializable> implements Serializable {

    public enum Match {
        EXACT, PARTIAL, LEFT_PARTIAL, RIGHT_PARTIAL
    }

    public enum Optional {
        VALUE
    }

    private String field;

    private Value value;

    /**
     * EXACT unless setMatch is called, so a filter from the public constructor compares whole
     * values.
     */
    private Match match = Match.EXACT;

    /**
     * Stays null until setOptional is called; VALUE is its one setting.
     */
    private Optional optional;

    private Filter() {
    }

    public Filter(String field, Value value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public Value getValue() {
        return value;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public void setOptional(Optional optional) {
        this.optional = optional;
    }

}
