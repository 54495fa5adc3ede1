package graphics.layout;

import flgl.graph.Node;

import java.util.Iterator;
import java.util.NoSuchElementException;

//
// Iterates the graph's nodes, then the extra nodes
//
class NodeIterator
    {
    private Node pendingNode;
    private Iterator edgeIterator;
final Layout layout;


    // Constructor
    public NodeIterator( Layout layout )
	{
	this.layout = layout;
	this.pendingNode = layout.graph.firstNode();
	edgeIterator = layout.extraNodes.iterator();
	}

    // Yes, we have more to come
    public boolean hasNext()
	{
	return (pendingNode != null) ||
	    edgeIterator.hasNext();
	}

    // Enumeration step
    public Node nextNode()
	throws NoSuchElementException
	{
	if (pendingNode != null)
	    {
	    Node nextNode = pendingNode;
	    pendingNode = 
		layout.graph.nextNode( pendingNode );
	    return nextNode;
	    }
	else
	    return (Node)(edgeIterator.next());
	}
    }
