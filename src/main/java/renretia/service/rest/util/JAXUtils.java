/*
 * Converts JAX-RS query parameters to the String-array map that QueryFactory reads, so REST
 * endpoints and servlets parse parameters the same way.
 */
package renretia.service.rest.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

public class JAXUtils {

    /**
     * The query parameters of a request, in the shape of {@code HttpServletRequest.getParameterMap()}.
     */
    public static Map<String, String[]> getQueryParameters(UriInfo uriInfo) {
        return getQueryParameters(uriInfo.getQueryParameters());
    }

    public static Map<String, String[]> getQueryParameters(MultivaluedMap<String, String> parameters) {
        Map<String, String[]> map = new LinkedHashMap<>();
        // Each name keeps all its values in order, and the new map keeps the source map's
        // iteration order.
        parameters.forEach((name, values) -> map.put(name, values.toArray(new String[0])));
        return map;
    }

}
