package flgl.graph;

/**
 * Creates the nodes and edges of a graph read from GML and stores their
 * attributes when the graph is written to GML.
 */
public interface GMLGraphFactory {
    public Node newNode(GMLobject gml);
    /**
     * Called only after all nodes exist, with both end nodes already found by their ids.
     */
    public Edge newEdge(Node source, Node target, GMLobject gml);
    public void setNodeGML(GMLobject gml, Node node);
    public void setEdgeGML(GMLobject gml, Edge edge);
}
