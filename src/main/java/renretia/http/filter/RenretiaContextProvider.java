/*
 * Wraps the current servlet request and response into a new RenretiaContext on each call; nothing
 * is kept between calls.
 */
package renretia.http.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renretia.http.model.RenretiaContext;

public class RenretiaContextProvider {

    public RenretiaContext getContext(HttpServletRequest request, HttpServletResponse response) {
        return new RenretiaContext(request, response);
    }

}
