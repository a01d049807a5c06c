package renretia.model;

/**
 * A content as a search returns it.
 */
public class Result extends Content {
}
