package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 * Is told when a node or an edge of a Layout is double clicked.
 */
public interface LayoutDoubleClickObserver {
    public void nodeDoubleClicked(Node node);
    public void edgeDoubleClicked(Edge edge);
}
