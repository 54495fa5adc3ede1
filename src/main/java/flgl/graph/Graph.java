package flgl.graph;

import flgl.util.DPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph of nodes and edges. Each node knows its index in the
 * graph; its children are the indices of the heads of its outgoing edges.
 * A graph is read from and written to GML through a GMLGraphFactory.
 */
public class Graph {
    /**
     * Invariant: each node's index equals its position in this list. hasNode, getNode and
     * removeNode rely on it.
     */
    private List nodes = new ArrayList();
    private List edges = new ArrayList();

    /** Constructs an empty graph. */
    public Graph() {
    }

    /**
     * Constructs a graph from its GML description: the node and edge
     * lists of <tt>lobject</tt> (or of its graph list, if it has one).
     * Edges name their nodes by the nodes' ids. The keys are blank, as
     * Node's own keys are in this build.
     *
     * @param factory  creates the nodes and edges (may be null for plain ones).
     */
    public Graph(GMLobject lobject, GMLGraphFactory factory) {
	GMLobject g = lobject.getGMLSubObject("", GMLobject.GMLlist, false);
	if (g != null && lobject.getValue("", GMLobject.GMLlist) == null) lobject = g;

	Map ids = new HashMap();
	for (GMLobject o = lobject.getGMLSubObject("", GMLobject.GMLlist, false); o != null;
	     o = lobject.getNextGMLSubObject()) {
	    Node n = factory != null ? factory.newNode(o) : new Node(o, null);
	    // Order of preference: the stored integer, then the node's own id, then its position among
	    // the node lists.
	    Integer id = (Integer) o.getValue("", GMLobject.GMLinteger);
	    if (id == null) id = n.getIdObject();
	    if (id == null) id = Integer.valueOf(nodes.size());
	    // With a repeated id, only the last node is found by edges, but every node is still added.
	    ids.put(id, n);
	    addNode(n);
	}
	for (GMLobject o = lobject.getGMLSubObject("", GMLobject.GMLlist, false); o != null;
	     o = lobject.getNextGMLSubObject()) {
	    Node s = (Node) ids.get(o.getValue("", GMLobject.GMLinteger));
	    Node t = (Node) ids.get(o.getValue("", GMLobject.GMLinteger));
	    // Edges that name an unknown id are dropped without an error.
	    if (s == null || t == null) continue;
	    addEdge(factory != null ? factory.newEdge(s, t, o) : new Edge(s, t, o, null));
	}
    }

    /**
     * Stores this graph in <tt>lobject</tt>: one list per node with its
     * index as id, one list per edge with its source and target ids.
     *
     * @param factory  stores the node and edge attributes (may be null).
     */
    public void setGMLvalues(GMLobject lobject, GMLGraphFactory factory) {
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    GMLobject o = new GMLobject("", GMLobject.GMLlist);
	    lobject.addObjectToEnd(o);
	    // Ids are written as node indices, so a graph read back gets ids 0 to n-1 whatever ids it
	    // had.
	    o.setValue("", GMLobject.GMLinteger, i);
	    if (factory != null) factory.setNodeGML(o, n);
	    else n.setGMLvalues(o);
	}
	for (int i = 0; i < edges.size(); i++) {
	    Edge e = (Edge) edges.get(i);
	    GMLobject o = new GMLobject("", GMLobject.GMLlist);
	    lobject.addObjectToEnd(o);
	    // Edge ends are written as node indices, matching the node ids above.
	    o.setValue("", GMLobject.GMLinteger, e.getTail().getIndex());
	    o.setValue("", GMLobject.GMLinteger, e.getHead().getIndex());
	    if (factory != null) factory.setEdgeGML(o, e);
	    else e.setGMLvalues(o);
	}
    }

    // ---------------------------------------------------------------------
    /** Adds a node; it gets the next free index. */
    public void addNode(Node n) {
	// The index must be set before any edge to this node is added, because addEdge records the
	// head by its index.
	n.setIndex(nodes.size());
	nodes.add(n);
    }

    /** Removes a node with all its edges; the later nodes move up one index. */
    public void removeNode(Node n) {
	if (!hasNode(n)) return;
	for (int i = edges.size() - 1; i >= 0; i--) {
	    Edge e = (Edge) edges.get(i);
	    // Going backwards keeps the indices of the edges still to check valid while removing.
	    if (e.getTail() == n || e.getHead() == n) edges.remove(i);
	}
	// Removes by position, which hasNode has just confirmed.
	nodes.remove(n.getIndex());
	// With -1, hasNode is false for this node in any graph.
	n.setIndex(-1);
	// The later nodes' indices and all child sets change, so everything is rebuilt.
	reindex();
    }

    /** Gives each node its position in the node list as index and rebuilds the children. */
    public void reindex() {
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    n.setIndex(i);
	    // Takes the first child again and again until firstChild gives a negative value.
	    for (int c = n.firstChild(); c >= 0; c = n.firstChild()) n.clearChild(c);
	}
	for (int i = 0; i < edges.size(); i++) {
	    Edge e = (Edge) edges.get(i);
	    // Rebuilt from the edges, so several edges between the same pair give one child.
	    e.getTail().setChild(e.getHead().getIndex());
	}
    }

    /** Adds an edge between two nodes of this graph. */
    public void addEdge(Edge e) {
	edges.add(e);
	// Both nodes must already be in this graph, so the head's index is current.
	e.getTail().setChild(e.getHead().getIndex());
    }

    /** Removes an edge. */
    public void removeEdge(Edge e) {
	if (!edges.remove(e)) return;
	Node t = e.getTail();
	int h = e.getHead().getIndex();
	// The child stays as long as another edge with the same tail and head remains.
	if (getEdges(t.getIndex(), h).length == 0) t.clearChild(h);
    }

    public boolean hasNode(Node n) {
	int i = n.getIndex();
	// Compares identity at that position, so another graph's node with the same index is not taken
	// for this one.
	return i >= 0 && i < nodes.size() && nodes.get(i) == n;
    }

    public boolean hasEdge(Edge e) {
	return edges.contains(e);
    }

    public int numberOfNodes() {
	return nodes.size();
    }

    public int countEdges() {
	return edges.size();
    }

    /** Returns the node with the given index, or null. */
    public Node getNode(int i) {
	return i >= 0 && i < nodes.size() ? (Node) nodes.get(i) : null;
    }

    /** Returns the index of <tt>n</tt>, or -1 if it is not in this graph. */
    public int getIndexFromNode(Node n) {
	return hasNode(n) ? n.getIndex() : -1;
    }

    /** Returns the first node, or null for an empty graph. */
    public Node firstNode() {
	return getNode(0);
    }

    /** Returns the node after <tt>n</tt>, or null. */
    public Node nextNode(Node n) {
	// n must be in this graph. After the last index the result is null.
	return getNode(n.getIndex() + 1);
    }

    /** Returns an iterator over (a snapshot of) all edges. */
    public Iterator getEdges() {
	// Returns a copy, so edges may be added or removed while iterating.
	return new ArrayList(edges).iterator();
    }

    /** Returns the edges from the node with index <tt>tail</tt> to the one with index <tt>head</tt>. */
    public Edge[] getEdges(int tail, int head) {
	List found = new ArrayList();
	for (int i = 0; i < edges.size(); i++) {
	    Edge e = (Edge) edges.get(i);
	    if (e.getTail().getIndex() == tail && e.getHead().getIndex() == head) found.add(e);
	}
	return (Edge[]) found.toArray(new Edge[found.size()]);
    }

    /**
     * Moves all nodes and bend points so that the center of their bounding
     * box lies at the origin.
     *
     * @return  the shift that was applied.
     */
    public DPoint normalize() {
	// An empty graph is left as it is, with a zero shift.
	if (nodes.isEmpty()) return new DPoint(0, 0);
	double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
	// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double.
	double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    minX = Math.min(minX, n.getX() - n.getWidth() / 2);
	    maxX = Math.max(maxX, n.getX() + n.getWidth() / 2);
	    minY = Math.min(minY, n.getY() - n.getHeight() / 2);
	    maxY = Math.max(maxY, n.getY() + n.getHeight() / 2);
	}
	// Example: nodes spanning x from 10 to 30 give a shift of -20, putting the center at 0. Only
	// nodes count toward the box, so bend points are moved but may lie outside it.
	DPoint shift = new DPoint(-(minX + maxX) / 2, -(minY + maxY) / 2);
	for (int i = 0; i < nodes.size(); i++) ((Node) nodes.get(i)).move(shift.x, shift.y);
	for (int i = 0; i < edges.size(); i++) ((Edge) edges.get(i)).move(shift.x, shift.y);
	return shift;
    }
}
