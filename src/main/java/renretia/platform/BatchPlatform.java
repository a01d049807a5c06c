/*
 * Pages through a platform: search sets each page number in turn on the caller's query, searches,
 * posts a ResponseEvent, then calls onResponse and addResults in that order. It stops on an empty
 * page or once the results read reach the reported hit count.
 */
package renretia.platform;

import com.google.common.eventbus.EventBus;

import java.util.List;

import renretia.event.ResponseEvent;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;

/**
 * Reads every result of a query from a platform, page by page.
 */
public abstract class BatchPlatform {

    private final Platform source;

    private final EventBus eventBus;

    public BatchPlatform(Platform source, EventBus eventBus) {
        this.source = source;
        this.eventBus = eventBus;
    }

    public abstract void onResponse(Response response);

    public abstract void addResults(List<Result> results, long page);

    public void search(Query query) {
        long read = 0;
        for (long page = 1; ; page++) {
            // The caller's query is changed; after search it keeps the last page number read.
            query.setPage(page);
            Response response = source.search(query);
            eventBus.post(new ResponseEvent(null, response, query.getUser(), query));
            onResponse(response);
            addResults(response.getResults(), page);
            read += response.getResults().size();
            // Example: with 25 hits and 10 per page, pages 1 to 3 give 10, 10 and 5, and the loop
            // ends after page 3 as read reaches 25.
            if (response.getResults().isEmpty() || read >= response.getHits()) {
                return;
            }
        }
    }

}
