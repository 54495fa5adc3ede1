/*
 * Carries one snapshot of the pointer over a layout: whether it is inside the window, its
 * position, and the node and edge that go with it.
 */
package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

/**
 * Its fields are set only in the constructor and have no setters, so a listener cannot change what
 * it receives.
 */
public class LayoutPositionEvent {
    private boolean mouseInWindow;
    private DPoint3 mousePosition;
    private Node selectedNode;
    private Edge selectedEdge;

    public LayoutPositionEvent(boolean mouseInWindow, DPoint3 mousePosition, Node selectedNode, Edge selectedEdge) {
        this.mouseInWindow = mouseInWindow;
        this.mousePosition = mousePosition;
        this.selectedNode = selectedNode;
        this.selectedEdge = selectedEdge;
    }

    public boolean isMouseInWindow() {
        return mouseInWindow;
    }

    public DPoint3 getMousePosition() {
        return mousePosition;
    }

    public Node getSelectedNode() {
        return selectedNode;
    }

    public Edge getSelectedEdge() {
        return selectedEdge;
    }
}
