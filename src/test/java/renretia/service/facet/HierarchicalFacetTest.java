/*
 * Tests the hierarchical facet service two ways: over HTTP, where no licence is held and the
 * children endpoint answers 403, and directly through Guice, where ConfiguredServiceProvider
 * supplies the categories service that counts the children of a slash-separated path.
 */
package renretia.service.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.conf.ConfiguredServiceProvider;
import renretia.fig.Config;
import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Query;
import renretia.model.Value;
import renretia.service.Http;

class HierarchicalFacetTest {

    private static final String CHILDREN = "/renretia/api/core/services/facet/categories/children/path?path=Books";

    @Test
    void childrenAndLicenceAreRefusedWithoutALicence() throws Exception {
        // The licence endpoint answers an empty JSON object, and children is refused with 403 for
        // GET and form POST alike.
        assertEquals("{}", Http.send("GET", "/renretia/api/license", null, null).body());
        assertEquals(403, Http.send("GET", CHILDREN, null, null).statusCode());
        assertEquals(403, Http.send("POST", CHILDREN, "application/x-www-form-urlencoded", "query=x").statusCode());
    }

    @Test
    void childrenOfAPathWithTheirCounts() {
        // Guice builds the providers with only the Config named renretia bound.
        Injector injector = Guice.createInjector(binder -> binder.bind(Config.class)
                .annotatedWith(Names.named("renretia")).toInstance(new Config("renretia")));
        for (String path : List.of("Books/Fiction/SciFi", "Books/Fiction/Crime", "Books/Science", "Music/Jazz")) {
            Content content = new Content();
            Field<String> field = new Field<>("path");
            field.addValue(new Value(path));
            content.addField(field);
            content.addField(new Field<String>("tag"));
            content.getFields().get("tag").addValue(new Value("hierarchy"));
            // Contents go straight into the products platform, tagged hierarchy so the query below
            // selects only them; the categories service then counts over them.
            injector.getInstance(ConfiguredPlatformProvider.class).get("products").store(content);
        }
        ConfiguredServiceProvider services = injector.getInstance(ConfiguredServiceProvider.class);
        // An unknown service name gives null rather than an exception.
        assertNull(services.get("nothere"));

        // At the root each content counts under its first segment, three under Books and one under
        // Music; under Books the next level is counted with its full prefix, so Books/Fiction has
        // 2 and Books/Science 1.
        assertEquals(Map.of("Books", 3L, "Music", 1L), children(services.get("categories"), ""));
        assertEquals(Map.of("Books/Fiction", 2L, "Books/Science", 1L), children(services.get("categories"), "Books"));
    }

    /**
     * Maps each child filter's display to its count; Collectors.toMap would throw on a repeated
     * display.
     */
    private static Map<String, Long> children(HierarchicalFacetService service, String path) {
        Query query = new Query();
        query.setQuery("hierarchy");
        return service.children(query, "path", path).stream()
                .collect(Collectors.toMap(filter -> filter.getValue().getDisplay(), filter -> filter.getCount()));
    }

}
