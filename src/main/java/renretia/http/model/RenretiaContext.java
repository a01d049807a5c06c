package renretia.http.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request and response that a search is made in.
 */
public class RenretiaContext {

    private final HttpServletRequest request;

    private final HttpServletResponse response;

    public RenretiaContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

}
