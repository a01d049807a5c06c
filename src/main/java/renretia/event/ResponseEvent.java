package renretia.event;

import renretia.http.model.RenretiaContext;
import renretia.model.Query;
import renretia.model.Response;

/**
 * Posted on the event bus for each response of a search.
 */
public class ResponseEvent {

    private final RenretiaContext context;

    private final Response response;

    private final String user;

    private final Query query;

    public ResponseEvent(RenretiaContext context, Response response, String user, Query query) {
        this.context = context;
        this.response = response;
        this.user = user;
        this.query = query;
    }

}
