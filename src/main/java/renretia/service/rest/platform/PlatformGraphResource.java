/*
 * Maps one facet of a platform search to a Graph. It inherits the injected query factory, event
 * bus and context provider from PlatformResource and reuses its search(Query, String), so user
 * assignment and platform checks match; the found facet, with optional measure and undirected
 * parameters, goes to GraphFacetUtils.fromFacet.
 */
package renretia.service.rest.platform;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.event.ResponseEvent;
import renretia.http.model.RenretiaContext;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.graph.Graph;
import renretia.service.rest.util.JAXUtils;
import renretia.util.graph.GraphFacetUtils;

@Path(PlatformGraphResource.SERVICE_URL)
public class PlatformGraphResource extends PlatformResource {

    private static final Logger logger = LoggerFactory.getLogger(PlatformGraphResource.class);

    public static final String SERVICE_URL = "/core/services/platform/graph";

    public static final String MEASURE = "measure";

    public static final String UNDIRECTED = "undirected";

    @GET
    @Path("/{platform}/facet/{facet}")
    @Produces(MediaType.APPLICATION_JSON)
    public Graph graph(@Context HttpServletRequest servletRequest,
                       @Context HttpServletResponse servletResponse,
                       @Context UriInfo uriInfo, @PathParam("platform") String platformName,
                       @PathParam("facet") String facetName) {
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));

        // Result limits are set to zero since only the facet is read.
        query.setResultsPerPage(0L);
        query.setMaxResults(0L);

        query.setFacetsEnabled(true);

        // Cloned before the search, which sets the user on query; the event carries this copy
        // together with the user that search assigned.
        final Query originalQuery = queryFactory.clone(query);

        Response response = search(query, platformName);

        // The event is posted before the facet check, so a request that ends in an empty graph is
        // still reported.
        if (eventBus != null) {
            final RenretiaContext context = renretiaContextProvider.getContext(servletRequest, servletResponse);
            eventBus.post(new ResponseEvent(context, response, query.getUser(), originalQuery));
        }

        if (response == null || !response.getFacets().containsKey(facetName)) {

            logger.debug("No facet named {} found in response - returning an empty graph", facetName);

            return new Graph();

        }

        logger.debug("Found a facet named {} - mapping to a graph", facetName);

        // Stays null without a measure parameter; only the first value counts.
        String measure = null;

        if (uriInfo.getQueryParameters().get(MEASURE) != null) {

            measure = uriInfo.getQueryParameters().get(MEASURE).get(0);

        }

        boolean undirected = false;

        if (uriInfo.getQueryParameters().get(UNDIRECTED) != null) {

            // Boolean.valueOf yields true only for true in any letter case, so ?undirected=yes
            // gives false.
            undirected = Boolean.valueOf(uriInfo.getQueryParameters().get(UNDIRECTED).get(0));

        }

        return GraphFacetUtils.fromFacet(response.getFacet(facetName), measure, undirected);

    }

}
