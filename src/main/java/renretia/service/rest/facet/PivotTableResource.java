/*
 * Builds a pivot table from one facet of a platform search. Request parameters become a Query,
 * which is run through the injected PlatformResource's search(Query, String) with result limits
 * set to zero and faceting on; the facet picked by name and a value choice are handed to
 * PivotTable.
 */
package renretia.service.rest.facet;

import com.google.inject.Inject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import renretia.model.Facet;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.table.PivotTable;
import renretia.model.table.Table;
import renretia.search.QueryFactory;
import renretia.service.rest.platform.PlatformResource;
import renretia.service.rest.util.JAXUtils;

@Path(PivotTableResource.SERVICE_URL)
public class PivotTableResource {

    public static final String SERVICE_URL = "/core/services/platform/table";

    public static final String VALUE = "value";

    @Inject
    private QueryFactory queryFactory;

    @Inject
    private PlatformResource platformResource;

    @GET
    @Path("/{platform}/{facet}")
    @Produces(MediaType.APPLICATION_JSON)
    public Table get(@Context HttpServletRequest servletRequest,
                    @Context HttpServletResponse servletResponse,
                    @Context UriInfo uriInfo, @PathParam("platform") String platformName,
                    @PathParam("facet") String facetName) {

        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));

        if (facetName == null || facetName.length() == 0) {
            throw new RuntimeException("Facet (facet) or Fields (fields) to return must be specified." +
                    " Requesting Facts (facts) is optional.");
        }

        // Defaults to count; only the first value parameter is used, so ?value=a&value=b gives a.
        String value = "count";

        if (uriInfo.getQueryParameters().get(VALUE) != null &&
                uriInfo.getQueryParameters().get(VALUE).size() > 0) {
            value = uriInfo.getQueryParameters().get(VALUE).get(0);
        }

        // Both limits are forced to zero, overriding any paging sent in the request, because only
        // facet data feeds the table.
        query.setResultsPerPage(0L);
        query.setMaxResults(0L);

        query.setFacetsEnabled(true);

        // This search sets the user on query and answers 404 or 401 for an unknown or disabled
        // platform, but posts no ResponseEvent.
        Response response = platformResource.search(query, platformName);

        Facet facet = response.getFacet(facetName);

        return new PivotTable(facet, value);

    }

}
