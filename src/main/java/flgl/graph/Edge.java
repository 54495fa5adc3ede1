package flgl.graph;

import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

/**
 * Class for storing or displaying graph edges: a directed link from a tail
 * node to a head node, drawn as a polyline through its bend points (knots)
 * with an arrow at the head.
 */
public class Edge {
    public static final int MOVE = Node.MOVE;
    public static final int DELETE = Node.DELETE;
    public static final int ALL = Node.ALL;

    /**
     * Bit of the stored GML integer that marks a hidden edge. Reading ignores the other bits, and
     * writing stores either this bit or 0.
     */
    private static final int HIDDEN_FLAG = 1;

    private Node tail;
    private Node head;
    private DPoint3[] knots;
    private EdgeGlobalProperties properties;
    private Color color;
    private boolean hidden;
    /**
     * Kept apart from hidden. It is neither written to GML nor copied by copyEdge, so it can be
     * set and cleared without changing the stored state.
     */
    private boolean temporarilyHidden;
    /**
     * Taken from the properties when the edge is built. Later disallowActions calls on the
     * properties do not reach an existing edge.
     */
    private int allowedActions;

    public Object data;

    /**
     * Constructs an edge from <tt>tail</tt> to <tt>head</tt>.
     *
     * @param knots       bend points in world coordinates (may be null).
     * @param properties  properties of the enclosing graph (may be null).
     */
    public Edge(Node tail, Node head, DPoint3[] knots, EdgeGlobalProperties properties) {
	this.tail = tail;
	this.head = head;
	setKnots(knots);
	// A null argument gets a fresh default object, so properties is never null afterwards.
	this.properties = properties != null ? properties : new EdgeGlobalProperties();
	allowedActions = this.properties.getAllowedActions();
    }

    /**
     * Constructs an edge from its GML description.
     */
    public Edge(Node tail, Node head, GMLobject lobject, EdgeGlobalProperties properties) {
	// Chaining with null knots leaves an empty array, which stays when the GML has no line list.
	this(tail, head, (DPoint3[]) null, properties);
	GMLobject line = null;
	GMLobject g = lobject.getGMLSubObject("", GMLobject.GMLlist, false);
	if (g != null) line = g.getGMLSubObject("", GMLobject.GMLlist, false);
	if (line != null) {
	    java.util.List points = new java.util.ArrayList();
	    for (GMLobject p = line.getGMLSubObject("", GMLobject.GMLlist, false); p != null;
		 p = line.getNextGMLSubObject()) {
		DPoint3 k = new DPoint3();
		Double d;
		if ((d = (Double) p.getValue("", GMLobject.GMLreal)) != null) k.x = d.doubleValue();
		if ((d = (Double) p.getValue("", GMLobject.GMLreal)) != null) k.y = d.doubleValue();
		if ((d = (Double) p.getValue("", GMLobject.GMLreal)) != null) k.z = d.doubleValue();
		points.add(k);
	    }
	    // The points built here are stored as they are, without the per-point copy that setKnots
	    // makes.
	    knots = (DPoint3[]) points.toArray(new DPoint3[points.size()]);
	}
	Integer i;
	if (g != null && (i = (Integer) g.getValue("", GMLobject.GMLinteger)) != null)
	    color = new Color(i.intValue(), true);
	if ((i = (Integer) lobject.getValue("", GMLobject.GMLinteger)) != null)
	    hidden = (i.intValue() & HIDDEN_FLAG) != 0;
    }

    /**
     * Stores the attributes of this edge for the export to GML.
     */
    public void setGMLvalues(GMLobject lobject) {
	lobject.setValue("", GMLobject.GMLinteger, hidden ? HIDDEN_FLAG : 0);
	GMLobject g = new GMLobject("", GMLobject.GMLlist);
	lobject.addObjectToEnd(g);
	if (color != null) g.setValue("", GMLobject.GMLinteger, color.getRGB());
	// knots is never null, so an edge without bends writes no line list at all.
	if (knots.length > 0) {
	    GMLobject line = new GMLobject("", GMLobject.GMLlist);
	    g.addObjectToEnd(line);
	    for (int i = 0; i < knots.length; i++) {
		GMLobject p = new GMLobject("", GMLobject.GMLlist);
		p.setValue("", GMLobject.GMLreal, knots[i].x);
		p.setValue("", GMLobject.GMLreal, knots[i].y);
		p.setValue("", GMLobject.GMLreal, knots[i].z);
		line.addObjectToEnd(p);
	    }
	}
    }

    public Node getTail() {
	return tail;
    }

    public Node getHead() {
	return head;
    }

    /** Returns the bend points of this edge. */
    public DPoint3[] getKnots() {
	// This is the edge's own array. Changing its points moves the bends directly.
	return knots;
    }

    /**
     * Builds a new array with a new DPoint3 from each given point. Null becomes an empty array, so
     * knots is never null.
     */
    public void setKnots(DPoint3[] knots) {
	if (knots == null) {
	    this.knots = new DPoint3[0];
	    return;
	}
	this.knots = new DPoint3[knots.length];
	for (int i = 0; i < knots.length; i++) this.knots[i] = new DPoint3(knots[i]);
    }

    /** Shifts the bend points of this edge. */
    public void move(double dx, double dy) {
	for (int i = 0; i < knots.length; i++) {
	    knots[i].x += dx;
	    knots[i].y += dy;
	}
    }

    /**
     * Returns a copy of this edge between the given nodes.
     */
    public Edge copyEdge(Node newTail, Node newHead) {
	// The copy gets its own knot array through setKnots and shares the same properties object.
	Edge e = new Edge(newTail, newHead, knots, properties);
	e.color = color;
	e.hidden = hidden;
	e.allowedActions = allowedActions;
	return e;
    }

    public void setColor(Color color) {
	this.color = color;
    }

    public Color getColor() {
	// A null color falls back to the node default on every call, not once.
	return color != null ? color : Node.getDefaultColor();
    }

    public void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    public boolean isHidden() {
	return hidden;
    }

    public void setTemporarilyHidden(boolean temporarilyHidden) {
	this.temporarilyHidden = temporarilyHidden;
    }

    public boolean isTemporarilyHidden() {
	return temporarilyHidden;
    }

    /** An edge is visible if it and both its nodes are. */
    public boolean isVisible() {
	// Both end nodes are asked, so hiding a node also hides its edges without changing their
	// flags.
	return !hidden && !temporarilyHidden && tail.isVisible() && head.isVisible();
    }

    public boolean areAllowed(int action) {
	// True only if every bit of action is allowed; e.g. MOVE|DELETE needs both bits.
	return (allowedActions & action) == action;
    }

    // ---------------------------------------------------------------------
    /**
     * Returns the points of the drawn polyline in view coordinates: the
     * border point of the tail, the transformed knots and the border point
     * of the head.
     */
    public DPoint3[] getPath(Matrix44 m, Graphics2D g, int drawLabels) {
	// p holds n + 2 points. p[0] and p[n+1] are the nodes' border points, and p[1..n] are the
	// transformed knots.
	int n = knots.length;
	DPoint3[] p = new DPoint3[n + 2];
	for (int i = 0; i < n; i++) {
	    p[i + 1] = new DPoint3(knots[i]);
	    p[i + 1].transform(m);
	}
	// The transformed centers are only used as direction targets when there are no knots.
	DPoint3 t = tail.getPosition3();
	t.transform(m);
	DPoint3 h = head.getPosition3();
	h.transform(m);
	// The tail border point aims at the first knot, or at the head center if there are none. The
	// head side aims likewise at the last knot or the tail center.
	p[0] = tail.intersectWithLineTo(n > 0 ? p[1] : h, true, m, g, drawLabels);
	p[n + 1] = head.intersectWithLineTo(n > 0 ? p[n] : t, false, m, g, drawLabels);
	return p;
    }

    /**
     * Draws this edge.
     *
     * @param  canvas      component in which drawing occurs.
     * @param  g           graphics context for drawing.
     * @param  m           viewing transformation.
     * @param  drawLabels  whether labels are drawn (passed to the nodes).
     */
    public void draw(Component canvas, Graphics2D g, Matrix44 m, int drawLabels) {
	DPoint3[] p = getPath(m, g, drawLabels);
	// Saved and restored at the end, so the caller's antialiasing setting is unchanged.
	Object alias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	Color c = getColor();
	// Falls back to black in case the node default color is null.
	g.setColor(c != null ? c : Color.black);
	GeneralPath path = new GeneralPath();
	path.moveTo((float) p[0].x, (float) p[0].y);
	for (int i = 1; i < p.length; i++) path.lineTo((float) p[i].x, (float) p[i].y);
	java.awt.Stroke stroke = g.getStroke();
	// Line width grows with the zoom but is never below one pixel; e.g. scalex 0.5 gives 1 and
	// scalex 3 gives 3.
	g.setStroke(new BasicStroke((float) Math.max(1, m.scalex)));
	g.draw(path);
	g.setStroke(stroke);
	// Arrow size is 10 per unit of zoom, held between 6 and 14: scalex 0.4 gives 6, 1 gives 10,
	// and 2 gives 14. It follows the last segment, from p[n] to the head border point.
	drawArrow(g, p[p.length - 2], p[p.length - 1], Math.min(14, Math.max(6, 10 * m.scalex)));
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, alias);
    }

    /** Draws a filled arrow head at <tt>to</tt>, pointing away from <tt>from</tt>. */
    protected void drawArrow(Graphics2D g, DPoint3 from, DPoint3 to, double size) {
	double dx = to.x - from.x;
	double dy = to.y - from.y;
	double len = Math.sqrt(dx * dx + dy * dy);
	// A zero-length last segment has no direction, so nothing is drawn rather than dividing by
	// zero.
	if (len < 1e-9) return;
	dx /= len;
	dy /= len;
	GeneralPath a = new GeneralPath();
	a.moveTo((float) to.x, (float) to.y);
	// Both base corners lie size back along the line and size/2 to either side of it, so the arrow
	// head is as wide as it is long.
	a.lineTo((float) (to.x - size * dx + size * dy / 2), (float) (to.y - size * dy - size * dx / 2));
	a.lineTo((float) (to.x - size * dx - size * dy / 2), (float) (to.y - size * dy + size * dx / 2));
	a.closePath();
	g.fill(a);
    }
}
