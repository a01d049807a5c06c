/*
 * REST resource for platform access: search returning a full Response, a hit count or one facet;
 * delete by query; store and update Content from JSON or XML lists or URL-encoded forms; and a
 * Series built from facets or fields. A platform is looked up by name in
 * ConfiguredPlatformProvider and an unknown name answers 404; every endpoint except delete also
 * answers 401 when webServiceEnabled is false. Search, hits, delete and series set the current
 * user from the optional SecurityProvider on the query. search(Query, String) is public and reused
 * by PivotTableResource and PlatformGraphResource.
 */
package renretia.service.rest.platform;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;
import com.sun.jersey.api.representation.Form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.event.ResponseEvent;
import renretia.http.filter.RenretiaContextProvider;
import renretia.http.model.RenretiaContext;
import renretia.model.Content;
import renretia.model.Facet;
import renretia.model.Field;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Series;
import renretia.model.Value;
import renretia.platform.Platform;
import renretia.platform.PlatformException;
import renretia.search.QueryFactory;
import renretia.security.SecurityProvider;
import renretia.service.rest.util.JAXUtils;
import renretia.util.series.FacetSeriesAdapter;
import renretia.util.series.ResponseSeriesAdapter;

@Path(PlatformResource.SERVICE_URL)
public class PlatformResource {

    public static final String SERVICE_URL = "/core/services/platform";

    public static final String SEARCH_PATH = "/search/";

    private static final Logger logger = LoggerFactory.getLogger(PlatformResource.class);

    /**
     * Chooses which Platform call doAction makes; toString returns the lowercase name, so it shows
     * as store or update in log output.
     */
    public enum Action {

        STORE("store"),

        UPDATE("update");

        private final String action;

        Action(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        @Override
        public String toString() {
            return this.action;
        }

    }

    /**
     * Query parameter names read by the series endpoint; each takes a comma-separated list split
     * on DELIMITER.
     */
    public static final String FIELDS = "fields";

    public static final String FACETS = "facets";

    public static final String FACTS = "facts";

    public static final String DELIMITER = ",";

    @Inject
    protected ConfiguredPlatformProvider platformProvider;

    @Inject
    protected QueryFactory queryFactory;

    @Inject
    protected EventBus eventBus;

    /**
     * Optional binding: if no SecurityProvider is bound this stays null and the user on a query is
     * left as the request built it.
     */
    @Inject(optional = true)
    protected SecurityProvider securityProvider;

    @Inject
    protected RenretiaContextProvider renretiaContextProvider;

    /**
     * Builds the query from the request, sets the user, resolves and checks the platform through
     * getPlatform and returns the platform's hit count as plain text; no event is posted.
     */
    @GET
    @Path("/hits/{platform}")
    @Produces(MediaType.TEXT_PLAIN)
    public String hits(@Context UriInfo uriInfo,
                              @PathParam("platform") String platformName) {
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));
        addUserToQuery(query);
        return String.valueOf(getPlatform(platformName).hits(query));
    }

    private void addUserToQuery(Query query) {
        if (securityProvider != null) {
            logger.trace("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        } else {
            logger.trace("No SecurityProvider available");
        }
    }

    /**
     * An unknown name becomes a 404 wrapping an IllegalArgumentException; checkEnabled then
     * answers 401 if the platform's web service is off.
     */
    private Platform getPlatform(String platformName) {
        Platform platform = platformProvider.get(platformName);
        if(platform == null) {
            throw new WebApplicationException(new IllegalArgumentException("Platform with name " + platformName + " does not exist"), Status.NOT_FOUND);
        }
        checkEnabled(platform);
        return platform;
    }

    @GET
    @Path("/search/{platform}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response search(@Context HttpServletRequest servletRequest,
                           @Context HttpServletResponse servletResponse,
                           @Context UriInfo uriInfo, @PathParam("platform") String platformName) {
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));
        return search(query, servletRequest, servletResponse, platformName);
    }

    /**
     * Gets the request context before searching and clones the query first, because search(Query,
     * String) overwrites its user; the ResponseEvent then holds the query as built from the
     * request together with the assigned user.
     */
    public Response search(Query query, HttpServletRequest servletRequest,
                           HttpServletResponse servletResponse, String platformName) {
        RenretiaContext context = renretiaContextProvider.getContext(servletRequest, servletResponse);
        Query originalQuery = queryFactory.clone(query);
        Response response = search(query, platformName);
        if (eventBus != null) {
            eventBus.post(new ResponseEvent(context, response, query.getUser(), originalQuery));
        }
        return response;
    }

    @POST
    @Path("/search/{platform}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response searchPOST(@Context HttpServletRequest servletRequest,
                               @Context HttpServletResponse servletResponse,
                               @Context UriInfo uriInfo,
                               @PathParam("platform") String platformName) {
        // Delegates to the GET handler, so the query comes from uriInfo exactly as for GET.
        return search(servletRequest, servletResponse, uriInfo, platformName);
    }

    /**
     * Runs the core search without posting an event and returns the named entry from the
     * response's facet map.
     */
    @GET
    @Path("/facet/{platform}/{facet}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Facet getFacet(@Context UriInfo uriInfo,
                          @PathParam("platform") String platformName,
                          @PathParam("facet") String facetName) {
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));
        Response response = search(query, platformName);
        return response.getFacets().get(facetName);
    }

    /**
     * Core search behind every search path here and in PivotTableResource and
     * PlatformGraphResource: it sets the user on the caller's Query, resolves the platform with
     * the same 404 and 401 rules as getPlatform and returns the platform's Response without
     * posting any event.
     */
    public Response search(Query query, String platformName) {
        if (securityProvider != null) {
            logger.trace("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        } else {
            logger.trace("No SecurityProvider available");
        }
        Platform platform = platformProvider.get(platformName);
        if (platform == null) {
            throw new WebApplicationException(new IllegalArgumentException("Platform with name " + platformName + " does not exist"), Status.NOT_FOUND);
        }
        checkEnabled(platform);
        return platform.search(query);
    }

    /**
     * Checks run in order: an unknown platform gives 404, then a false webServiceDeleteEnabled
     * gives 403; webServiceEnabled is not consulted here. The user is set only after both checks
     * pass.
     */
    protected void deleteByQuery(Query query, String platformName) {
        Platform platform = platformProvider.get(platformName);
        if(platform == null) {
            throw new WebApplicationException(new IllegalArgumentException("Platform with name " + platformName + " does not exist"), Status.NOT_FOUND);
        }
        if(!platform.webServiceDeleteEnabled()) {
            throw new WebApplicationException(javax.ws.rs.core.Response.status(Status.FORBIDDEN).build());
        }
        if (securityProvider != null) {
            logger.trace("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        } else {
            logger.trace("No SecurityProvider available");
        }

        // A PlatformException from the delete becomes a 500 response carrying that exception.
        try {
            platform.delete(query);
        } catch (PlatformException e) {
            throw new WebApplicationException(e, Status.INTERNAL_SERVER_ERROR);
        }
    }

    @POST
    @Path("/store/{platform}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public List<Content> store(@PathParam("platform") String platformName,
                               List<Content> contents) {
        // The whole list goes to Platform.store in one call and the same list is returned as the
        // response.
        return processContents(platformName, contents, Action.STORE);
    }

    @POST
    @Path("/store/{platform}/form")
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Content store(@Context UriInfo uriInfo, @FormParam("id") String id,
                         Form form) {
        // Form variant: the platform name is read from the path inside processForm, and the id
        // form field becomes the Content id.
        return processForm(uriInfo, id, form, Action.STORE);
    }

    @POST
    @Path("/update/{platform}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public List<Content> update(@PathParam("platform") String platformName,
                          List<Content> contents) {
        return processContents(platformName, contents, Action.UPDATE);
    }

    @POST
    @Path("/update/{platform}/form")
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Content update(@Context UriInfo uriInfo, @FormParam("id") String id,
                                 Form form) {
        return processForm(uriInfo, id, form, Action.UPDATE);
    }

    /**
     * Query parameters select what to delete; the method returns nothing, so a success has no
     * body.
     */
    @DELETE
    @Path("/delete/{platform}")
    public void delete(@Context UriInfo uriInfo, @PathParam("platform") String platformName) {
        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));
        deleteByQuery(query, platformName);
    }

    @GET
    @Path("/series/{platform}/")
    @Produces(MediaType.APPLICATION_JSON)
    public Series get(@Context HttpServletRequest servletRequest,
                      @Context HttpServletResponse servletResponse,
                      @Context UriInfo uriInfo, @PathParam("platform") String platformName) {

        // fields, facets and facts each use only their first occurrence, split on commas;
        // String.split drops trailing empty strings, so fields=a,b, gives [a, b] while a,,b gives
        // [a, "", b].
        List<String> fields = new ArrayList<String>();

        if (uriInfo.getQueryParameters().get(FIELDS) != null &&
                uriInfo.getQueryParameters().get(FIELDS).size() > 0) {
            String fieldParams = uriInfo.getQueryParameters().get(FIELDS).get(0);
            fields.addAll(Arrays.asList(fieldParams.split(DELIMITER)));
        }

        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));

        List<String> facets = new ArrayList<String>();

        if (uriInfo.getQueryParameters().get(FACETS) != null &&
                uriInfo.getQueryParameters().get(FACETS).size() > 0) {
            String facetString = uriInfo.getQueryParameters().get(FACETS).get(0);
            facets.addAll(Arrays.asList(facetString.split(DELIMITER)));
            // With facets requested, result limits are set to zero and the whole comma string is
            // passed to setFacets, so every listed facet is requested though only the first feeds
            // the series.
            query.setResultsPerPage(0L);
            query.setMaxResults(0L);
            query.setFacetsEnabled(true);
            query.setFacets(facetString);
        }

        List<String> facts = new ArrayList<String>();

        if (uriInfo.getQueryParameters().get(FACTS) != null &&
                uriInfo.getQueryParameters().get(FACTS).size() > 0) {
            String factParams = uriInfo.getQueryParameters().get(FACTS).get(0);
            facts.addAll(Arrays.asList(factParams.split(DELIMITER)));
        }

        Series series;

        // At least one of facets or fields is required; facts alone are rejected with a plain
        // RuntimeException before any search.
        if (facets.isEmpty() && fields.isEmpty()) {
            throw new RuntimeException("Facet (facet) or Fields (fields) to return must be specified." +
                    " Requesting Facts (facts) is optional.");
        }

        // Cloned before search overwrites the user, as in the other search paths.
        Query originalQuery = queryFactory.clone(query);

        Response response = search(query, platformName);

        if (eventBus != null) {
            RenretiaContext context = renretiaContextProvider.getContext(servletRequest, servletResponse);
            eventBus.post(new ResponseEvent(context, response, query.getUser(), originalQuery));
        }

        // Facets take precedence: if both facets and fields are given, only facets.get(0) is
        // mapped and fields are ignored.
        if (!facets.isEmpty()) {

            Facet facet = response.getFacet(facets.get(0));
            series = new FacetSeriesAdapter().map(facet, facts);

        } else if (!fields.isEmpty()) {

            // Fields-only requests keep the paging sent in the request and map the returned
            // Response with the listed fields and facts.
            series = new ResponseSeriesAdapter(fields).map(response, facts);

        } else {

            series = new Series();

        }


        return series;

    }

    /**
     * A false web service flag yields 401 Unauthorized with an empty body.
     */
    private void checkEnabled(Platform platform) {
        if (!platform.webServiceEnabled()) {
            throw new WebApplicationException(javax.ws.rs.core.Response.status(Status.UNAUTHORIZED).build());
        }
    }

    /**
     * Logs first, so a null contents list fails with a NullPointerException before the platform
     * lookup. An empty list still reaches store or update as an empty array. The same list
     * instance is returned, not a result from the platform.
     */
    private List<Content> processContents(String platformName,
                                    List<Content> contents,
                                    Action action) {
        logContents(contents);
        Platform platform = platformProvider.get(platformName);
        if(platform != null) {
            checkEnabled(platform);
            doAction(platform, action, contents.toArray(new Content[contents.size()]));
        } else {
            logger.error("Error when processing content, no Platform available for {}", platformName);
            throw new WebApplicationException(new IllegalArgumentException("Platform with name " + platformName + " does not exist"), Status.NOT_FOUND);
        }
        return contents;
    }

    private void logContents(List<Content> contents) {
        contents.forEach(this::logContent);
    }

    /**
     * The first trace call runs its getters whatever the log level; the guard below keeps the
     * per-value loop from running unless trace is on.
     */
    private void logContent(Content content) {
        logger.trace("Posting content to web service: {} with fields {}", content.getId(), content.getFields());
        if (logger.isTraceEnabled()) {
            for (Field<Serializable> field : content.getFields().values()) {
                logger.trace("Inspecting field {}", field.getName());
                for (Value value : field.getValues()) {
                    logger.trace("Adding {}: {}", field.getName(), value.getActualAsString());
                }
            }
        }
    }

    /**
     * Dispatches on action; the default branch is reached only if a constant is added to Action
     * without a case here, and then nothing is stored and only a debug line is logged.
     */
    private void doAction(Platform platform,
                          Action action,
                          Content... content) {
        switch (action) {
            case STORE:
                platform.store(content);
                break;
            case UPDATE:
                platform.update(content);
                break;
            default:
                logger.debug("{} is not a supported action", action);
                break;
        }
    }

    private Content processForm(UriInfo uriInfo,
                                          String id, Form form, Action action) {
        // The form endpoints declare no @PathParam, so the platform name is read from the matched
        // path; get(0) takes its single value.
        String platformName = uriInfo.getPathParameters().get("platform").get(0);
        Content content = new Content();
        content.setId(id);
        addFieldsToContent(form, content);
        logContent(content);
        Platform platform = platformProvider.get(platformName);
        if(platform != null) {
            checkEnabled(platform);
            logger.debug("Processing form with ID: {}", content.getId());
            doAction(platform, action, content);
        } else {
            logger.error("Error when processing form");
            throw new WebApplicationException(new IllegalArgumentException("Platform with name " + platformName + " does not exist"), Status.NOT_FOUND);
        }
        return content;
    }

    /**
     * Each form key other than id, compared ignoring case, becomes one Field holding all its
     * values in order; e.g. id=7&tag=a&tag=b gives Content 7 with a tag field of values a and b.
     */
    private void addFieldsToContent(Form form, Content content) {
        form.entrySet().forEach(param -> {
            if(!param.getKey().equalsIgnoreCase("id")) {
                Field<String> field = new Field<>(param.getKey());
                for (String val : param.getValue()) {
                    field.addValue(new Value(val));
                }
                content.addField(field);
            }
        });
    }

}
