/*
 * Holds one properties file read from the classpath root, and fills annotated fields of any object
 * with such settings. configure walks the target's class and each superclass, and for each field
 * marked @Configure loads a new Config from the file named by its with value, so each such field
 * gets its own freshly read copy.
 */
package renretia.fig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Properties;

import renretia.fig.annotation.Configure;

/**
 * The settings of one name, loaded from {@code <name>.properties} on the classpath.
 */
public class Config {

    private final Properties properties = new Properties();

    public Config(String name) {
        try (InputStream in = Config.class.getResourceAsStream("/" + name + ".properties")) {
            // getResourceAsStream returns null for a missing resource, so a name without a
            // properties file fails at construction instead of giving empty settings.
            if (in == null) {
                throw new IllegalArgumentException("No settings named " + name);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public boolean getBoolean(String key) {
        // An absent key gives null, which parseBoolean reads as false; only "true", in any case,
        // gives true.
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Sets each {@link Configure} field of the target to the settings that it names.
     */
    public static void configure(Object target) {
        // Walking up to Object fills annotated fields declared in superclasses too, private ones
        // included.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Configure configure = field.getAnnotation(Configure.class);
                if (configure != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, new Config(configure.with()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

}
