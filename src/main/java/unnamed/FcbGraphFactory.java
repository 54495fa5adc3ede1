package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

class FcbGraphFactory implements GMLGraphFactory {
    final EditorWindow editorWindow;

    FcbGraphFactory(EditorWindow editorWindow) {
        this.editorWindow = editorWindow;
    }

    public Edge newEdge(Node source, Node target, GMLobject gml) {
        return new GraphEdge(this.editorWindow, source, target, gml);
    }

    public Node newNode(GMLobject gml) {
        return new FileNode(this.editorWindow, gml);
    }

    public void setEdgeGML(GMLobject gml, Edge edge) {
        edge.setGMLvalues(gml);
    }

    public void setNodeGML(GMLobject gml, Node node) {
        node.setGMLvalues(gml);
    }
}
