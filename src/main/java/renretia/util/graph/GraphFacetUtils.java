package renretia.util.graph;

import java.util.HashSet;
import java.util.Set;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.graph.Graph;

public class GraphFacetUtils {

    /**
     * One node a value of the facet and of its pivot, one edge from each value to each value of its pivot,
     * weighted by the count or, given a measure, by the fact of that name. Undirected, one edge is kept for
     * each pair of nodes and none from a node to itself.
     */
    public static Graph fromFacet(Facet facet, String measure, boolean undirected) {
        Graph graph = new Graph();
        Set<Set<String>> pairs = new HashSet<>();
        for (FacetFilter filter : facet.getFilters()) {
            String source = addNode(graph, filter);
            if (filter.getPivot() == null) {
                continue;
            }
            for (FacetFilter sub : filter.getPivot().getFilters()) {
                String target = addNode(graph, sub);
                if (undirected && (source.equals(target) || !pairs.add(Set.of(source, target)))) {
                    continue;
                }
                Number weight = measure == null ? sub.getCount() : sub.getFacts().get(measure);
                graph.getEdges().add(new Graph.Edge(source, target, weight));
            }
        }
        return graph;
    }

    private static String addNode(Graph graph, FacetFilter filter) {
        String node = filter.getValue().getDisplay();
        if (!graph.getNodes().contains(node)) {
            graph.getNodes().add(node);
        }
        return node;
    }

}
