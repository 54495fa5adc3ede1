package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 * Nodes and edges copied to the clipboard (CCPU).
 */
class ClipboardData {
    /**
     * Both arrays start null until a caller fills them.
     */
    public Node[] nodes;
    public Edge[] edges;
}
