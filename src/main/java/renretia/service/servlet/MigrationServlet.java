/*
 * Copies search results from one platform to another, with the from and to values naming the
 * source and target platforms. A BatchPlatform built on the source runs the request's Query. Its
 * addResults override receives lists of results with a page number, turns each result into
 * Content, drops the id field and stores it in the target. Nothing is written to the HTTP
 * response.
 */
package renretia.service.servlet;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.model.Content;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.platform.BatchPlatform;
import renretia.platform.Platform;
import renretia.ui.jsp.servlet.ServletPath;
import renretia.ui.jsp.servlet.RenreTiaServlet;

@ServletPath(path = MigrationServlet.PATH_PREFIX + "/{from}/{to}/")
public class MigrationServlet extends RenreTiaServlet {

    private final static Logger logger = LoggerFactory.getLogger(MigrationServlet.class);

    public static final String PATH_PREFIX = "/migrate";

    /**
     * Platform ids of the source and target, matching the {from} and {to} segments of the servlet
     * path.
     */
    @Configure.Value
    private String from;

    @Configure.Value
    private String to;

    @Inject
    private ConfiguredPlatformProvider platformProvider;

    @Inject
    private EventBus eventBus;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp, Query query, Config conf) throws ServletException, IOException {

        final Platform source = platformProvider.get(from);
        final Platform target = platformProvider.get(to);

        BatchPlatform batchPlatform = new BatchPlatform(source, eventBus) {

            @Override
            public void onResponse(Response response) {
                // Only logs the hit count; copying happens in addResults.
                logger.debug("Got response ({} hits)", response.getHits());
            }

            @Override
            public void addResults(List<Result> results, long page) {
                logger.debug("Got results for page {}", page);
                for (Result result : results) {
                    Content content = new Content(result);
                    // Removing the id means the stored copy carries no id taken from the source
                    // platform.
                    content.getFields().remove("id");
                    target.store(content);
                }
            }
        };

        // The request's own Query drives the copy, so its filters and paging decide which results
        // are migrated.
        batchPlatform.search(query);
    }
}
