/*
 * Exposes REST endpoints that return the child facet filters under a given path of a named
 * hierarchical facet, as JSON or XML. The GET and form-POST variants follow the same steps. Each
 * builds a Query from the request parameters and attaches the current user when a SecurityProvider
 * is bound. It then looks up the HierarchicalFacetService by name and delegates to its children
 * method with the facet name and path.
 */
package renretia.service.rest.service;

import com.google.inject.Inject;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.conf.ConfiguredServiceProvider;
import renretia.license.LicenseRestricted;
import renretia.model.FacetFilter;
import renretia.model.Query;
import renretia.search.QueryFactory;
import renretia.security.SecurityProvider;
import renretia.service.facet.HierarchicalFacetService;
import renretia.service.rest.util.JAXUtils;

@Path("/core/services/facet")
public class HierarchicalFacetResource {

    private final static Logger logger = LoggerFactory.getLogger(HierarchicalFacetResource.class);

    @Inject
    private ConfiguredServiceProvider serviceProvider;

    @Inject
    private QueryFactory queryFactory;

    /**
     * Optional binding: this stays null when no SecurityProvider is bound, which is why both
     * handlers check it before attaching a user.
     */
    @Inject(optional = true)
    private SecurityProvider securityProvider;

    @Path("/{service}/children/{facetName}")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    @LicenseRestricted(capability = "webservices")
    public List<FacetFilter> children(
            @Context UriInfo uriInfo,
            @PathParam("service") String serviceName,
            @PathParam("facetName") String facetName,
            @QueryParam("path") String path) {

        // The Query is built from the URL's query parameters first, so the user set below is added
        // on top of whatever the factory produced.
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));

        if (securityProvider != null) {
            logger.debug("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        } else
            logger.debug("No SecurityProvider available");

        // A service name the provider does not know yields null, and the method then returns null
        // instead of a list.
        HierarchicalFacetService service = serviceProvider.get(serviceName);

        if (service != null) {
            return service.children(query, facetName, path);
        }

        return null;
    }

    @Path("/{service}/children/{facetName}")
    @POST
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    @LicenseRestricted(capability = "webservices")
    public List<FacetFilter> childrenPOST(
            @Context UriInfo uriInfo,
            @PathParam("service") String serviceName,
            @PathParam("facetName") String facetName,
            @QueryParam("path") String path,
            MultivaluedMap<String, String> formParams) {


        // Unlike the GET variant, the query settings come from the form body, while path is still
        // read from the URL query string.
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(formParams));

        if (securityProvider != null) {
            logger.debug("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        } else
            logger.debug("No SecurityProvider available");

        HierarchicalFacetService service = serviceProvider.get(serviceName);

        if (service != null) {
            return service.children(query, facetName, path);
        }

        return null;
    }
}
