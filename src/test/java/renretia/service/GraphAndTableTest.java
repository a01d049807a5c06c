/*
 * Stores four from/to contents tagged graphed once for the class, then checks the JSON that the
 * graph and table endpoints render from the from:to pivot facet; the word graphed keeps other
 * tests' contents on the shared products platform out of the counts.
 */
package renretia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renretia.service.Http.PLATFORM;
import static renretia.service.Http.get;
import static renretia.service.Http.post;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphAndTableTest {

    @BeforeAll
    static void store() throws Exception {
        post("store/products", new Object[]{"g1", "tag", "graphed", "from", "X", "to", "Y", "weight", 1},
                new Object[]{"g2", "tag", "graphed", "from", "X", "to", "Z", "weight", 2},
                new Object[]{"g3", "tag", "graphed", "from", "Y", "to", "X", "weight", 4},
                new Object[]{"g4", "tag", "graphed", "from", "Z", "to", "Z", "weight", 8});
    }

    private static String graph(String parameters) throws Exception {
        return get(PLATFORM + "/graph/products/facet/from:to?query=graphed&facets=from:to" + parameters).toString();
    }

    @Test
    void graphOfAPivotFacet() throws Exception {
        // Without a measure each edge weighs its pivot count, and every pair occurs once here, so
        // all weights are 1.
        assertEquals("{\"nodes\":[\"X\",\"Y\",\"Z\"],\"edges\":[{\"source\":\"X\",\"target\":\"Y\",\"weight\":1},"
                + "{\"source\":\"X\",\"target\":\"Z\",\"weight\":1},{\"source\":\"Y\",\"target\":\"X\",\"weight\":1},"
                + "{\"source\":\"Z\",\"target\":\"Z\",\"weight\":1}]}", graph(""));
        assertEquals("{\"nodes\":[],\"edges\":[]}",
                get(PLATFORM + "/graph/products/facet/nothere?query=graphed&facets=from").toString());
    }

    @Test
    void undirectedKeepsOneEdgeAPairAndNoLoopsAndMeasureWeighs() throws Exception {
        // With measure=weight, X–Y weighs 1.0 from g1 alone: the reverse edge Y to X (weight 4) is
        // not added, and the loop Z to Z is dropped.
        assertEquals("{\"nodes\":[\"X\",\"Y\",\"Z\"],\"edges\":[{\"source\":\"X\",\"target\":\"Y\",\"weight\":1.0},"
                + "{\"source\":\"X\",\"target\":\"Z\",\"weight\":2.0}]}", graph("&undirected=true&measure=weight"));
    }

    @Test
    void tableCellsAreCountsOrFacts() throws Exception {
        // Columns are inner values in first-seen order (Y and Z under X, then X under Y); rows
        // follow the outer facet, X first with count 2; absent pairs give 0.
        assertEquals("{\"columns\":[\"from:to\",\"Y\",\"Z\",\"X\"],\"rows\":[[\"X\",1,1,0],[\"Y\",0,0,1],[\"Z\",0,1,0]]}",
                get(PLATFORM + "/table/products/from:to?query=graphed&facets=from:to").toString());
        // With value=weight a cell is the summed fact instead: X gets 1 + 2 = 3.0 from g1 and g2.
        assertEquals("{\"columns\":[\"from\",\"value\"],\"rows\":[[\"X\",3.0],[\"Y\",4.0],[\"Z\",8.0]]}",
                get(PLATFORM + "/table/products/from?query=graphed&facets=from&value=weight").toString());
    }

}
