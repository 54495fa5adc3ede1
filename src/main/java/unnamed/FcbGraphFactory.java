/*
 * Builds graph elements while a GML graph is loaded. Each new edge or node is a ClassEdge or
 * ClassNode tied to the single Comparators passed in at construction. The two set methods hand the
 * parsed GML object to the element so it can apply its own values.
 */
package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

class FcbGraphFactory implements GMLGraphFactory {
    final Comparators editorWindow;

    FcbGraphFactory(Comparators editorWindow) {
        this.editorWindow = editorWindow;
    }

    public Edge newEdge(Node source, Node target, GMLobject gml) {
        return new ClassEdge(this.editorWindow, source, target, gml);
    }

    public Node newNode(GMLobject gml) {
        return new ClassNode(this.editorWindow, gml);
    }

    public void setEdgeGML(GMLobject gml, Edge edge) {
        edge.setGMLvalues(gml);
    }

    public void setNodeGML(GMLobject gml, Node node) {
        node.setGMLvalues(gml);
    }
}
