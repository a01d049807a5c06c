/*
 * Guice module that binds the JSON provider and the REST resource classes and routes requests
 * under /renretia/api/ through Jersey's GuiceContainer, so Jersey obtains those resources from
 * Guice with their @Inject fields filled.
 */
package renretia.service;

import com.sun.jersey.guice.JerseyServletModule;
import com.sun.jersey.guice.spi.container.servlet.GuiceContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.AbstractRenreTiaModule;
import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.service.rest.admin.JSPResource;
import renretia.service.rest.facet.PivotTableResource;
import renretia.service.rest.license.LicenseResource;
import renretia.service.rest.platform.PlatformGraphResource;
import renretia.service.rest.platform.PlatformResource;
import renretia.service.rest.service.HierarchicalFacetResource;
import renretia.service.rest.service.SearchWithinFacetResource;

public class WebServicesModule extends AbstractRenreTiaModule {

    private static final Logger logger = LoggerFactory.getLogger(WebServicesModule.class);

    @Configure(with = "renretia")
    private Config config;

    @Override
    protected void configure() {

        // GuiceContainer registers bound classes carrying @Path or @Provider, so a resource left
        // out of this list is not served through this module.
        bind(JSONResolver.class);
        bind(PlatformResource.class);
        bind(PivotTableResource.class);
        bind(PlatformGraphResource.class);
        bind(SearchWithinFacetResource.class);
        bind(HierarchicalFacetResource.class);
        bind(JSPResource.class);
        bind(LicenseResource.class);

        install(new JerseyServletModule() {
            @Override
            protected void configureServlets() {
                // Resource paths are relative to this prefix, e.g. LicenseResource's /license is
                // reached at /renretia/api/license.
                serve("/renretia/api/*").with(GuiceContainer.class);
            }
        });

        logger.info("Web Services Module loaded!");

    }

}
