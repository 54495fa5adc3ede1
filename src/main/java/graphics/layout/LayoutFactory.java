package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

/**
 * Creates the nodes and edges that the user adds to a Layout.
 */
public interface LayoutFactory {
    public Edge newEdge(Node tail, Node head, DPoint3[] knots);
    public Node newNode();
}
