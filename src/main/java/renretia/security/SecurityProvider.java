package renretia.security;

/**
 * Tells who the user of a request is. Bound by the program that signs users in; optional.
 */
public interface SecurityProvider {

    String getUser();

}
