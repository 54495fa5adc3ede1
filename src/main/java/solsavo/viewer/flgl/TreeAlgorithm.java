package solsavo.viewer.flgl;

import flgl.algorithm.GraphUpdate;
import flgl.algorithm.LayoutAlgorithm;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Arranges the nodes as a forest: each edge leads from a child (its tail)
 * to its parent (its head). Parents are drawn above their children
 * (direction 'd') or left of them (direction 'r').
 */
public class TreeAlgorithm implements LayoutAlgorithm {
    private char direction;
    /**
     * Defaults to 0.
     */
    private int mode;

    // the nodes being arranged, their children and the sizes of their subtrees
    private Map children;
    private Map breadth;
    private List levelSize;
    private double hSpacing;
    private double vSpacing;

    public TreeAlgorithm(char direction) {
	this.direction = direction;
    }

    /**
     * Sets which nodes are arranged: 1 for all visible nodes, 0 for the
     * selected ones (all visible ones when nothing is selected).
     */
    public void setMode(int mode) {
	this.mode = mode;
    }

    private boolean down() {
	// Any direction other than 'r' or 'R' lays out downward.
	return direction != 'r' && direction != 'R';
    }

    // size of a node across the levels and along them
    private double across(Node n) {
	return down() ? n.getWidth() : n.getHeight();
    }

    private double along(Node n) {
	return down() ? n.getHeight() : n.getWidth();
    }

    public void apply(Graph graph, GraphUpdate update) {
	hSpacing = update.getHSpacing();
	vSpacing = update.getVSpacing();
	List nodes = new ArrayList();
	boolean anySelected = false;
	// The first pass only finds out whether anything is selected, which the filter in the second
	// pass needs.
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
	    if (n.isVisible() && update.isSelected(n)) anySelected = true;
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
	    if (n.isVisible() && (mode == 1 || !anySelected || update.isSelected(n))) nodes.add(n);
	if (nodes.isEmpty()) {
	    update.update(false);
	    return;
	}
	final boolean dn = down();
	// Siblings are ordered by x when laying out downward, and by falling y otherwise. Ties go by
	// index, so the order does not depend on the input order.
	Comparator order = new Comparator() {
	    public int compare(Object a, Object b) {
		Node p = (Node) a, q = (Node) b;
		double d = dn ? p.getX() - q.getX() : q.getY() - p.getY();
		return d < 0 ? -1 : d > 0 ? 1 : p.getIndex() - q.getIndex();
	    }
	};
	Collections.sort(nodes, order);

	// parent of each node: the head of its first visible edge inside the set
	Map parent = new HashMap();
	Set inSet = new HashSet(nodes);
	for (Iterator it = graph.getEdges(); it.hasNext();) {
	    Edge e = (Edge) it.next();
	    // Hidden edges and self-loops are skipped.
	    if (!e.isVisible() || e.getTail() == e.getHead()) continue;
	    // Only a node's first qualifying edge counts, so each node has at most one parent.
	    if (inSet.contains(e.getTail()) && inSet.contains(e.getHead()) && !parent.containsKey(e.getTail()))
		parent.put(e.getTail(), e.getHead());
	}
	children = new HashMap();
	breadth = new HashMap();
	levelSize = new ArrayList();
	// These are the left edge and the largest y edge of the set before layout; the result is
	// shifted by them at the end.
	double minX = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    minX = Math.min(minX, n.getX() - n.getWidth() / 2);
	    maxY = Math.max(maxY, n.getY() + n.getHeight() / 2);
	    children.put(n, new ArrayList());
	}
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    Node p = (Node) parent.get(n);
	    if (p != null) ((List) children.get(p)).add(n);
	}

	// roots: nodes without parent, then one node of each remaining cycle
	Set placed = new HashSet();
	List roots = new ArrayList();
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    if (!parent.containsKey(n)) {
		roots.add(n);
		measure(n, 0, placed);
	    }
	}
	// The nodes left over all lie on cycles; the first of each in sort order becomes a root, and
	// the placed check stops measure from going round the cycle.
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    if (!placed.contains(n)) {
		roots.add(n);
		measure(n, 0, placed);
	    }
	}

	// level offsets along the depth direction
	double[] levelStart = new double[levelSize.size()];
	double pos = 0;
	for (int l = 0; l < levelStart.length; l++) {
	    levelStart[l] = pos;
	    // Each level is as deep as its deepest node plus the spacing; depths 20 and 30 with
	    // spacing 10 start at 0 and 30.
	    pos += ((Double) levelSize.get(l)).doubleValue() + (dn ? vSpacing : hSpacing);
	}
	double start = 0;
	placed.clear();
	for (int i = 0; i < roots.size(); i++) {
	    Node r = (Node) roots.get(i);
	    place(r, 0, start, levelStart, placed);
	    start += ((Double) breadth.get(r)).doubleValue() + (dn ? hSpacing : vSpacing);
	}
	// keep the upper left corner of the arranged nodes where it was
	for (int i = 0; i < nodes.size(); i++) {
	    Node n = (Node) nodes.get(i);
	    // The layout was built from 0 with the depth negated; this shift puts its left edge at
	    // minX and its top at maxY.
	    n.setPosition(n.getX() + minX, n.getY() + maxY);
	}
	update.update(false);
    }

    // computes the breadth of the subtree of n and the size of each level
    private double measure(Node n, int level, Set placed) {
	// Marked before recursing, so each node of a cycle is visited only once.
	placed.add(n);
	while (levelSize.size() <= level) levelSize.add(Double.valueOf(0));
	double a = along(n);
	if (a > ((Double) levelSize.get(level)).doubleValue()) levelSize.set(level, Double.valueOf(a));
	List kids = (List) children.get(n);
	double sum = 0;
	int k = 0;
	for (int i = 0; i < kids.size(); i++) {
	    Node c = (Node) kids.get(i);
	    if (placed.contains(c)) continue;
	    // Spacing goes only between counted children, not before the first.
	    if (k++ > 0) sum += down() ? hSpacing : vSpacing;
	    sum += measure(c, level + 1, placed);
	}
	// A subtree is never narrower than its own root.
	double b = Math.max(across(n), sum);
	breadth.put(n, Double.valueOf(b));
	return b;
    }

    // places the subtree of n in the band that starts at start
    private void place(Node n, int level, double start, double[] levelStart, Set placed) {
	placed.add(n);
	double b = ((Double) breadth.get(n)).doubleValue();
	double depth = levelStart[level] + ((Double) levelSize.get(level)).doubleValue() / 2;
	double across = start + b / 2;
	if (down()) n.setPosition(across, -depth);
	else n.setPosition(depth, -across);
	List kids = (List) children.get(n);
	double sum = 0;
	int k = 0;
	for (int i = 0; i < kids.size(); i++) {
	    Node c = (Node) kids.get(i);
	    // Skips the same children that measure skipped: a cycle's root already placed, or a node
	    // measure never reached.
	    if (placed.contains(c) || !breadth.containsKey(c)) continue;
	    if (k++ > 0) sum += down() ? hSpacing : vSpacing;
	    sum += ((Double) breadth.get(c)).doubleValue();
	}
	// Children are centred under the parent: breadth 100 and children totalling 60 start 20 in.
	double s = start + (b - sum) / 2;
	for (int i = 0; i < kids.size(); i++) {
	    Node c = (Node) kids.get(i);
	    if (placed.contains(c) || !breadth.containsKey(c)) continue;
	    place(c, level + 1, s, levelStart, placed);
	    s += ((Double) breadth.get(c)).doubleValue() + (down() ? hSpacing : vSpacing);
	}
    }
}
