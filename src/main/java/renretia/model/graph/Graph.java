/*
 * A graph built from facets: node ids are held in a list, and edges refer to nodes by those ids.
 * Both lists are final but mutable and are filled through their getters.
 */
package renretia.model.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes, by id, and the weighted edges between them.
 */
public class Graph {

    private final List<String> nodes = new ArrayList<>();

    private final List<Edge> edges = new ArrayList<>();

    public List<String> getNodes() {
        return nodes;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public static class Edge {

        private final String source;

        private final String target;

        /**
         * A Number, so a weight can be an integer count or a fact of any numeric type.
         */
        private final Number weight;

        public Edge(String source, String target, Number weight) {
            this.source = source;
            this.target = target;
            this.weight = weight;
        }

    }

}
