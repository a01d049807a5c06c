/*
 * Makes Platform implementations on demand from the "renretia" settings and keeps one instance per
 * platform name. get reads the class name from platform.NAME.class on every call, builds the class
 * by reflection through its (String, Config) constructor and caches it in a concurrent map, so
 * later calls for the same name return the same object.
 */
package renretia.conf;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.platform.Platform;

/**
 * The platforms named in the settings ({@code platform.NAME.class}), each made once.
 */
@Singleton
public class ConfiguredPlatformProvider {

    private static final Logger logger = LoggerFactory.getLogger(ConfiguredPlatformProvider.class);

    @Inject
    @Named("renretia")
    private Config config;

    private final Map<String, Platform> platforms = new ConcurrentHashMap<>();

    public Platform get(String name) {
        String className = config.getString("platform." + name + ".class");
        // A name with no class setting returns null rather than failing, so callers must check the
        // result.
        if (className == null) {
            logger.debug("No platform named {}", name);
            return null;
        }
        // computeIfAbsent runs the reflective construction at most once per name; if it throws,
        // nothing is stored and the next call tries again.
        return platforms.computeIfAbsent(name, key -> {
            try {
                return (Platform) Class.forName(className).getConstructor(String.class, Config.class)
                        .newInstance(name, config);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make platform " + name, e);
            }
        });
    }

}
