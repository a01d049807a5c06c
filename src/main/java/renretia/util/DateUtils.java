/*
 * Makes a new SimpleDateFormat on each call for ISO 8601 with milliseconds in UTC, so callers
 * never share an instance of that non-thread-safe class; the literal 'Z' matches only because the
 * zone is set to UTC.
 */
package renretia.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {

    public static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static DateFormat getDateFormatInUTC() {
        DateFormat format = new SimpleDateFormat(ISO_8601);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

}
