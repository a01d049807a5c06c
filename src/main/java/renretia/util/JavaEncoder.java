/*
 * Decodes URL-encoded text as UTF-8, turning "+" into a space and each %XX into its byte.
 */
package renretia.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class JavaEncoder {

    public String decodeFromURL(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

}
