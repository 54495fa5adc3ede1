package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

//
// Default factory for nodes and edges
//
class NodeEdgeFactory implements LayoutFactory
{
    final Layout layout;		// Related Layout

    // Constructor
    NodeEdgeFactory( Layout layout )
	{
	this.layout = layout;
	}

    // Edge construction
    public Edge newEdge( Node nA, Node nB, DPoint3[] knots )
	{
	return new Edge( nA, nB, knots, null );
	}

    // Node construction
    public Node newNode()
	{
	return new Node( null );
	}
}
