package flgl.algorithm;

import flgl.graph.Graph;

/**
 * An algorithm that places the nodes of a graph (Layout.applyAlgorithm).
 */
public interface LayoutAlgorithm {
    /**
     * Moves the nodes of <tt>graph</tt> and then calls <tt>update.update</tt>.
     */
    public void apply(Graph graph, GraphUpdate update);
}
