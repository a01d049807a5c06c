/*
 * The checked exception that Platform.delete declares; it adds no fields or constructors.
 */
package renretia.platform;

public class PlatformException extends Exception {
}
