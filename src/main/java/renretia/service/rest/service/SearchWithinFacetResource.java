/*
 * Searches within the values of a single facet. It runs a one-result search on a platform with
 * only that facet enabled, then returns the facet's filters. When facetQuery is given, those
 * filters are narrowed to the ones whose display text matches it. The shorter route delegates with
 * no facetField, so the filter is placed on the facet name itself. The wildcard parameter picks
 * one match mode, which is used both as a Filter on the query and again when comparing each
 * returned value. The caller's resultsPerPage is kept as the cap on returned filters before the
 * query is cut to one result.
 */
package renretia.service.rest.service;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.model.FacetFilter;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Value;
import renretia.platform.Platform;
import renretia.search.QueryFactory;
import renretia.security.SecurityProvider;
import renretia.service.rest.util.JAXUtils;

@Path(SearchWithinFacetResource.SERVICE_URL)
public class SearchWithinFacetResource {

    private static final Logger logger = LoggerFactory.getLogger(SearchWithinFacetResource.class);

    public static final String SERVICE_URL = "/core/services/search/facet";

    /**
     * Accepted wildcard values, compared ignoring case; left allows anything before the text, so
     * values ending with the query match.
     */
    public static final String WILDCARD_LEFT = "left";
    public static final String WILDCARD_RIGHT = "right";
    public static final String WILDCARD_NONE = "none";
    public static final String WILDCARD_BOTH = "both";

    @Inject(optional = true)
    private SecurityProvider securityProvider;

    @Inject
    private QueryFactory queryFactory;

    @Inject
    private ConfiguredPlatformProvider platformProvider;

    @Path("/{facetName}/in/{platformId}")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public List<FacetFilter> search(
            @Context UriInfo uriInfo,
            @PathParam("facetName") String facetName,
            @PathParam("platformId") String platformId,
            @QueryParam("facetQuery") String facetQuery,
            @QueryParam("wildcard") String wildcardParameter) {

        return search(uriInfo, facetName, platformId, null, facetQuery, wildcardParameter);
    }

    @Path("/{facetName}/in/{platformId}/on/{facetField}")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public List<FacetFilter> search(
            @Context UriInfo uriInfo,
            @PathParam("facetName") String facetName,
            @PathParam("platformId") String platformId,
            @PathParam("facetField") String facetField,
            @QueryParam("facetQuery") String facetQuery,
            @QueryParam("wildcard") String wildcardParameter) {

        // Null, "both" or any unrecognised wildcard keeps PARTIAL (contains); for example
        // wildcard=RIGHT gives RIGHT_PARTIAL, later checked with startsWith.
        Filter.Match match = Filter.Match.PARTIAL;

        if (wildcardParameter != null && !wildcardParameter.equalsIgnoreCase(WILDCARD_BOTH)) {
            if (wildcardParameter.equalsIgnoreCase(WILDCARD_LEFT)) {
                match = Filter.Match.LEFT_PARTIAL;
            } else if (wildcardParameter.equalsIgnoreCase(WILDCARD_RIGHT)) {
                match = Filter.Match.RIGHT_PARTIAL;
            } else if (wildcardParameter.equalsIgnoreCase(WILDCARD_NONE)) {
                match = Filter.Match.EXACT;
            }
        }

        Query query = queryFactory.fromParameters(JAXUtils.getQueryParameters(uriInfo));
        // Read before restrictQuery overwrites resultsPerPage with 1, so the requested page size
        // becomes the maximum number of facet filters returned.
        int numberToShow = (int) query.getResultsPerPage();

        restrictQuery(query, facetName);

        // Lower-casing here makes the later comparison against lower-cased display values ignore
        // case; the query filter also receives the lower-cased text.
        if (facetQuery != null)
            facetQuery = facetQuery.toLowerCase();

        if (hasFacetQuery(facetQuery)) {
            // A missing or empty facetField falls back to the facet name as the field to filter
            // on.
            String field = facetField != null && !facetField.isEmpty() ? facetField : facetName;
            addFilterToQuery(query, field, facetQuery, match);
        }

        return searchForFacetFilters(query, platformId, facetName, facetQuery, numberToShow, match);
    }

    /**
     * Only facet counts are used, so a single document is fetched and the facet list is replaced
     * with just the requested facet.
     */
    private void restrictQuery(Query query, String facetName) {
        query.setResultsPerPage(1L);
        query.setMaxResults(1L);
        query.setFacets(facetName);
        query.setFacetsEnabled(true);
    }

    private boolean hasFacetQuery(String facetQuery) {
        return facetQuery != null && facetQuery.length() > 0;
    }

    /**
     * The filter carries the lower-cased facetQuery, Optional.VALUE and the match mode chosen from
     * the wildcard parameter.
     */
    private void addFilterToQuery(Query query, String field, String value, Filter.Match match) {
        Filter<String> filter = new Filter<>(field, new Value(value));
        filter.setOptional(Filter.Optional.VALUE);
        filter.setMatch(match);
        query.addFilter(filter);
    }

    private List<FacetFilter> searchForFacetFilters(Query query, String platformId, String facetName, String facetQuery, int numberToShow, Filter.Match match) {

        if(securityProvider != null) {
            logger.trace("Adding user [{}] to query", securityProvider.getUser());
            query.setUser(securityProvider.getUser());
        }

        query.addOtherParameter("excludeFacet", false);

        // Failures in platform lookup, search or filtering are logged and end in the empty list
        // below rather than an error.
        try {

            Platform platform = platformProvider.get(platformId);
            Response response = platform.search(query);

            if (response.getFacets().containsKey(facetName)) {

                List<FacetFilter> sourceFilters = response.getFacet(facetName).getFilters();
                // A numberToShow of zero stops the loop before anything is added; a negative one
                // throws here and ends in the empty list.
                List<FacetFilter> filters = new ArrayList<FacetFilter>(numberToShow);

                if (hasFacetQuery(facetQuery)) {
                    for (FacetFilter filter : sourceFilters) {
                        // Stops once numberToShow matches are collected, keeping the order the
                        // platform returned.
                        if (filters.size() == numberToShow) break;
                        // Filters without a value or display text are skipped.
                        if (filter.getValue() != null && filter.getValue().getDisplay() != null) {
                            String filterValue = filter.getValue().getDisplay().toLowerCase();
                            // Mirrors the query filter: with facetQuery "ab", RIGHT_PARTIAL keeps
                            // "abc", LEFT_PARTIAL keeps "cab", PARTIAL keeps "cabd" and EXACT
                            // keeps only "ab".
                            if (match == Filter.Match.RIGHT_PARTIAL && filterValue.startsWith(facetQuery)
                            || match == Filter.Match.LEFT_PARTIAL && filterValue.endsWith(facetQuery)
                            || match == Filter.Match.PARTIAL && filterValue.contains(facetQuery)
                            || match == Filter.Match.EXACT && filterValue.equals(facetQuery))
                                filters.add(filter);
                        }
                    }
                } else {
                    // Without a facetQuery every filter from the platform is returned, trimmed to
                    // numberToShow below.
                    filters = sourceFilters;
                }

                // Only the unfiltered list can exceed numberToShow here; subList then returns a
                // view backed by the platform's list.
                return filters.size() > numberToShow ? filters.subList(0, numberToShow) : filters;

            } else {
                logger.warn("Facet {} not present in the search response", facetName);
            }

        } catch (Exception e) {
            logger.error("Failed to get suggestions", e);
        }

        // Immutable shared empty list, returned when the facet is absent from the response or the
        // search failed.
        return Collections.EMPTY_LIST;
    }
}
