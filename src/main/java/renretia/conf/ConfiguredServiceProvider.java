/*
 * Makes one HierarchicalFacetService per service name, over the platform that the settings name in
 * service.NAME.platform, and caches it. Platforms come from ConfiguredPlatformProvider, so
 * services that name the same platform share one platform instance.
 */
package renretia.conf;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import renretia.fig.Config;
import renretia.service.facet.HierarchicalFacetService;

/**
 * The hierarchical facet services named in the settings ({@code service.NAME.platform}), each made once.
 */
@Singleton
public class ConfiguredServiceProvider {

    @Inject
    @Named("renretia")
    private Config config;

    @Inject
    private ConfiguredPlatformProvider platformProvider;

    private final Map<String, HierarchicalFacetService> services = new ConcurrentHashMap<>();

    public HierarchicalFacetService get(String name) {
        String platformName = config.getString("service." + name + ".platform");
        // A service name with no platform setting returns null and caches nothing.
        if (platformName == null) {
            return null;
        }
        return services.computeIfAbsent(name,
                key -> new HierarchicalFacetService(platformProvider.get(platformName)));
    }

}
