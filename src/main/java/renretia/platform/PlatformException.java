package renretia.platform;

public class PlatformException extends Exception {

    public PlatformException(String message) {
        super(message);
    }

}
