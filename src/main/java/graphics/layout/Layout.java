package graphics.layout;

import flgl.algorithm.LayoutAlgorithm;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Displays a graph in one or more views and lets the user select, move,
 * add and delete its nodes and edges. Each view has a LayoutViewController
 * that holds its scale, scroll position and orientation; scale and scroll
 * controls connect to it. The graph is printed across a number of pages.
 */
public class Layout implements Printable {

    /**
     * Is asked to show the popup menu for a node, an edge or the background.
     */
    public static interface PopupObserver {
	public void flglNodePopup(Node node, Component parent, int x, int y);
	public void flglEdgePopup(Edge edge, Component parent, int x, int y);
	public void flglBackgroundPopup(Component parent, int x, int y);
    }

    /**
     * Paper, margins (in inches), resolution (dots per inch), orientation
     * and the number of pages across and down for printing.
     */
    public static class PrintData implements PrintPreviewPanel.Data {
	String jobName;
	double horizontalResolution;
	double verticalResolution;
	double paperWidth;
	double paperHeight;
	double leftMargin;
	double rightMargin;
	double topMargin;
	double bottomMargin;
	boolean landscape;
	int horizontalPages;
	int verticalPages;

	public PrintData(String jobName, double horizontalResolution, double verticalResolution,
			 double paperWidth, double paperHeight,
			 double leftMargin, double rightMargin, double topMargin, double bottomMargin,
			 boolean landscape, int horizontalPages, int verticalPages) {
	    this.jobName = jobName;
	    this.horizontalResolution = horizontalResolution;
	    this.verticalResolution = verticalResolution;
	    this.paperWidth = paperWidth;
	    this.paperHeight = paperHeight;
	    this.leftMargin = leftMargin;
	    this.rightMargin = rightMargin;
	    this.topMargin = topMargin;
	    this.bottomMargin = bottomMargin;
	    this.landscape = landscape;
	    // At least one page each way, so print never takes a modulo by zero.
	    this.horizontalPages = Math.max(1, horizontalPages);
	    this.verticalPages = Math.max(1, verticalPages);
	}

	public int getHorizontalPages() {
	    return horizontalPages;
	}

	public int getVerticalPages() {
	    return verticalPages;
	}

	public boolean isLandscape() {
	    return landscape;
	}

	public int getHorizontalResolution() {
	    // Fractional resolutions are cut off.
	    return (int) horizontalResolution;
	}

	public int getVerticalResolution() {
	    return (int) verticalResolution;
	}
    }

    // the graphics context last used for drawing, for measuring labels
    private static Graphics2D graphic;

    // the graph and the nodes shown besides it (e.g. a legend)
    Graph graph = new Graph();
    /**
     * Extra nodes are drawn, hit and moved like graph nodes, but layout algorithms never see them
     * and deleteSelected skips them.
     */
    List extraNodes = new ArrayList();

    // world bounds of the content, its size, and view units per world unit
    double left = -50, right = 50, bottom = -50, top = 50;
    /**
     * recompute sets these to the content size with margins; print divides by them.
     */
    double width = 100, height = 100;
    double graphWidth = 100, graphHeight = 100;
    double unitScale = 1.0;
    double displayX, displayY;
    double zPlane;
    /**
     * The larger spacing also serves as the margin around the content in recompute.
     */
    double hSpacing = 20, vSpacing = 20;
    Font font;
    Color highlight;

    // interaction state: 0 idle, 1 edge, 2 placement, 3 selection or drag, 4 option drag
    int mode;
    /**
     * Holds 8, 16 or 32 from computeSelectionFlags, or a button action.
     */
    int selectionFlags;
    Node pendingElement;
    Node activeNode;
    Edge activeEdge;
    Node edgeTarget;
    int dragIndex = -1;
    boolean dragMoved;
    int labelLength;
    boolean autoScrolling;
    Component cursorComponent;
    Cursor savedCursor;

    private Node edgeSource;
    private Edge newEdge;
    private int lastX, lastY;
    /**
     * Indexed by the modifiers held with Alt: 0 alone, 1 Shift, 2 the toggle modifier; an entry of
     * 0 falls back to plain selection.
     */
    private int[] buttonActions = { 1, 2, 4 };
    private boolean showAxes;
    private Color axesColor;

    /**
     * Insertion order makes the first selected item the fallback of getSelectedNode and
     * getSelectedEdge.
     */
    private Set selectedNodes = new LinkedHashSet();
    private Set selectedEdges = new LinkedHashSet();
    /**
     * Keyed by drawing component, so each canvas has one controller and one set of listeners.
     */
    private Map controllers = new HashMap();
    private List views = new ArrayList();
    private List positionListeners = new ArrayList();
    private List doubleClickObservers = new ArrayList();
    private List selectionObservers = new ArrayList();
    private PopupObserver popupObserver;
    private LayoutFactory factory = new NodeEdgeFactory(this);
    private LayoutGraphUpdate graphUpdate = new LayoutGraphUpdate(this);
    private LayoutMouseHandler mouseHandler = new LayoutMouseHandler(this);
    private LayoutMouseMotionHandler motionHandler = new LayoutMouseMotionHandler(this);
    private LayoutKeyHandler keyHandler = new LayoutKeyHandler(this);

    // the print data of the current print
    private PrintData printData;

    public Layout() {
	setGlobalScale();
    }

    /** Sets the graphics context used for measuring labels. */
    static void setGraphic(Graphics2D g) {
	graphic = g;
    }

    // ---------------------------------------------------------------------
    // graph
    // ---------------------------------------------------------------------

    public Graph getGraph() {
	return graph;
    }

    /** Shows another graph; the selection is cleared. */
    public void setGraph(Graph graph) {
	this.graph = graph;
	// The old selection refers to the old graph and goes first; observers are told only after the
	// repaint.
	unselectItems();
	mode = 0;
	// Indexes are renumbered before the nodes are sized and the bounds computed.
	indexNodes();
	configureGraph();
	recompute(true);
	refresh(false);
	fireSelection();
    }

    /** Numbers the nodes of the graph. */
    void indexNodes() {
	graph.reindex();
    }

    /** Drops selected items that left the graph and sizes the nodes to their labels. */
    void configureGraph() {
	for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
	    Node n = (Node) it.next();
	    // Selected nodes stay only while they are in the graph or among the extra nodes.
	    if (!graph.hasNode(n) && !extraNodes.contains(n)) it.remove();
	}
	for (Iterator it = selectedEdges.iterator(); it.hasNext();)
	    if (!graph.hasEdge((Edge) it.next())) it.remove();
	// Before the first paint there is no context to measure labels, so node sizes stay as they
	// are.
	if (graphic != null) {
	    Matrix44 m = identity();
	    for (NodeIterator it = new NodeIterator(this); it.hasNext();) it.nextNode().scaleBounds(m, graphic);
	}
    }

    public void addNode(Node n) {
	graph.addNode(n);
	recompute(false);
	refresh(false);
    }

    public void removeNode(Node n) {
	selectedNodes.remove(n);
	// The active node is cleared so getSelectedNode cannot return the removed node.
	if (activeNode == n) activeNode = null;
	graph.removeNode(n);
	configureGraph();
	recompute(false);
	refresh(false);
    }

    public void addEdge(Edge e) {
	graph.addEdge(e);
	refresh(false);
    }

    public void removeEdge(Edge e) {
	selectedEdges.remove(e);
	if (activeEdge == e) activeEdge = null;
	graph.removeEdge(e);
	refresh(false);
    }

    /** Adds an edge in place of the edges between the same nodes. */
    public void replaceEdge(Edge e) {
	// Each old edge goes through removeEdge, so it also leaves the selection.
	Edge[] old = graph.getEdges(e.getTail().getIndex(), e.getHead().getIndex());
	for (int i = 0; i < old.length; i++) removeEdge(old[i]);
	addEdge(e);
    }

    /** Adds a node that is shown and can be moved, but is not part of the graph. */
    public void addAuxilliaryNode(Node n) {
	extraNodes.add(n);
	recompute(false);
	refresh(false);
    }

    public void setHSpacing(double spacing) {
	hSpacing = spacing;
    }

    public void setVSpacing(double spacing) {
	vSpacing = spacing;
    }

    /** Lets <tt>algorithm</tt> place the nodes; it updates the views when done. */
    public void applyAlgorithm(LayoutAlgorithm algorithm) {
	// The layout does not repaint itself here; the algorithm does that through graphUpdate.
	algorithm.apply(graph, graphUpdate);
    }

    /** Removes all bend points of the edges. */
    public void removeBends(boolean repaint) {
	for (Iterator it = graph.getEdges(); it.hasNext();) ((Edge) it.next()).setKnots(null);
	if (repaint) refresh(true);
    }

    /** Hides the selected nodes (or, if <tt>selected</tt> is false, all others). */
    public void hideNodes(boolean selected) {
	// Only graph nodes are hidden; extra nodes stay shown.
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
	    if (isSelected(n) == selected) n.setHidden(true);
	unselectAll();
	refresh(true);
    }

    public void showAllNodes() {
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) n.setHidden(false);
	refresh(true);
    }

    /** Releases the graph, the selection and all observers. */
    public void clean() {
	// Runs backwards because removeView takes each view out of the list.
	for (int i = views.size() - 1; i >= 0; i--) removeView((LayoutView) views.get(i));
	graph = new Graph();
	extraNodes.clear();
	unselectItems();
	positionListeners.clear();
	doubleClickObservers.clear();
	selectionObservers.clear();
	popupObserver = null;
	mode = 0;
    }

    /**
     * Computes the bounds of the visible content and fits the views to it.
     *
     * @param  center  whether the views are centered on the content.
     */
    void recompute(boolean center) {
	// Starts with inverted bounds; with no visible node and no bend they stay inverted and the
	// default box is used.
	double l = Double.MAX_VALUE, r = -Double.MAX_VALUE, b = Double.MAX_VALUE, t = -Double.MAX_VALUE;
	for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
	    Node n = it.nextNode();
	    if (!n.isVisible()) continue;
	    l = Math.min(l, n.getX() - n.getWidth() / 2);
	    r = Math.max(r, n.getX() + n.getWidth() / 2);
	    b = Math.min(b, n.getY() - n.getHeight() / 2);
	    t = Math.max(t, n.getY() + n.getHeight() / 2);
	}
	// Bends of every edge count, hidden edges included.
	for (Iterator it = graph.getEdges(); it.hasNext();) {
	    DPoint3[] k = ((Edge) it.next()).getKnots();
	    for (int i = 0; i < k.length; i++) {
		l = Math.min(l, k[i].x);
		r = Math.max(r, k[i].x);
		b = Math.min(b, k[i].y);
		t = Math.max(t, k[i].y);
	    }
	}
	if (l > r) {
	    l = b = -50;
	    r = t = 50;
	}
	// Content from 0 to 100 with spacing 20 gives left -20, right 120 and width 140.
	double margin = Math.max(hSpacing, vSpacing);
	left = l - margin;
	right = r + margin;
	bottom = b - margin;
	top = t + margin;
	width = graphWidth = right - left;
	height = graphHeight = top - bottom;
	for (Iterator it = controllers.values().iterator(); it.hasNext();) {
	    LayoutViewController vc = (LayoutViewController) it.next();
	    vc.resizeToFit();
	    // Only views already laid out (width above 0) are centered.
	    if (center && vc.canvas.getWidth() > 0) setFractionalViewOffsets((l + r) / 2, (b + t) / 2, .5, .5, vc.canvas);
	}
    }

    /** Repaints the views; <tt>changed</tt> also recomputes the bounds first. */
    void refresh(boolean changed) {
	if (changed) recompute(false);
	for (Iterator it = controllers.values().iterator(); it.hasNext();)
	    ((LayoutViewController) it.next()).canvas.repaint();
    }

    // ---------------------------------------------------------------------
    // views
    // ---------------------------------------------------------------------

    /** Shows the layout in <tt>view</tt>. */
    public void addView(LayoutView view) {
	// Creating the controller registers the mouse and key listeners on the canvas.
	getViewController(view.getDrawingComponent());
	views.add(view);
	view.setLayout(this);
	recompute(true);
    }

    public void removeView(LayoutView view) {
	Component c = view.getDrawingComponent();
	views.remove(view);
	// Listeners come off only if a controller was registered for the canvas.
	if (controllers.remove(c) != null) {
	    c.removeMouseListener(mouseHandler);
	    c.removeMouseMotionListener(motionHandler);
	    c.removeKeyListener(keyHandler);
	}
    }

    /**
     * Returns the controller of the view drawn on <tt>c</tt> (or on the
     * drawing component of the LayoutView <tt>c</tt>; null for the first
     * view), creating it if needed.
     */
    LayoutViewController getViewController(Component c) {
	if (c instanceof LayoutView) c = ((LayoutView) c).getDrawingComponent();
	if (c == null) {
	    if (views.isEmpty()) return null;
	    c = ((LayoutView) views.get(0)).getDrawingComponent();
	}
	LayoutViewController vc = (LayoutViewController) controllers.get(c);
	if (vc == null) {
	    vc = new LayoutViewController(this);
	    // The drawing component must be a JComponent.
	    vc.canvas = (JComponent) c;
	    controllers.put(c, vc);
	    c.addMouseListener(mouseHandler);
	    c.addMouseMotionListener(motionHandler);
	    c.addKeyListener(keyHandler);
	    // Focusable so the key listener gets events.
	    c.setFocusable(true);
	}
	return vc;
    }

    public void addScrollControl(ScrollControl control, Component canvas) {
	getViewController(canvas).scrollElement.addScrollControl(control);
    }

    public void addScaleControl(ScaleControl control, Component canvas) {
	getViewController(canvas).scaleElement.addScaleControl(control);
    }

    /** Returns the scale of the view on <tt>canvas</tt> (null for the first view). */
    public double getScale(Component canvas) {
	LayoutViewController vc = getViewController(canvas);
	// Gives 1.0 when no view is shown.
	return vc == null ? 1.0 : vc.baseScale;
    }

    /** Takes the font and the colors from the current look and feel. */
    public void setGlobalScale() {
	font = new JLabel().getFont();
	highlight = new JTextField().getSelectionColor();
	// The default node colors are set up only once.
	if (Node.getDefaultColor() == null) Node.initColors(Color.white);
    }

    public void setButtonActions(int[] actions) {
	// Cloned so later changes to the caller's array have no effect.
	buttonActions = (int[]) actions.clone();
    }

    public void setShowAxes(Color color, boolean show) {
	axesColor = color;
	showAxes = show;
	refresh(false);
    }

    /**
     * Returns the world point at the given fraction of the width and height
     * of the view on <tt>canvas</tt> (null for the first view).
     */
    public DPoint fromFractionalPosition(double fx, double fy, Component canvas) {
	LayoutViewController vc = getViewController(canvas);
	// Without a view, the center of the content bounds.
	if (vc == null) return new DPoint((left + right) / 2, (bottom + top) / 2);
	Dimension d = vc.canvas.getSize();
	// Fractions 0.5, 0.5 on a 400 by 300 canvas give pixel (200, 150).
	return fromScreenPosition((int) (fx * d.width), (int) (fy * d.height), canvas);
    }

    /** Returns the world point shown at pixel (x, y) of the view on <tt>canvas</tt>. */
    public DPoint fromScreenPosition(int x, int y, Component canvas) {
	LayoutViewController vc = getViewController(canvas);
	if (vc == null) return new DPoint((left + right) / 2, (bottom + top) / 2);
	// Pixels are taken back at depth zPlane.
	DPoint3 p = new DPoint3(x, y, zPlane);
	p.transform(vc.inverseMatrix);
	return new DPoint(p.x, p.y);
    }

    /**
     * Scrolls the view on <tt>canvas</tt> (null for the first view) so that
     * the world point (x, y) is shown at the given fraction of its size.
     */
    public void setFractionalViewOffsets(double x, double y, double fx, double fy, Component canvas) {
	LayoutViewController vc = getViewController(canvas);
	if (vc == null) return;
	// The buffer is made ready before the size and the matrix are read.
	vc.ensureBuffer();
	Dimension d = vc.canvas.getSize();
	DPoint3 p = new DPoint3(x, y, zPlane);
	p.transform(vc.forwardMatrix);
	// New offset is the current translation plus how far the point must go: it lands at x 100,
	// should be at 200, translation 10, so 110.
	double ox = vc.forwardMatrix.matrix[0][3] + fx * d.width - p.x;
	double oy = vc.forwardMatrix.matrix[1][3] + fy * d.height - p.y;
	vc.setPosition(ox, oy);
    }

    // ---------------------------------------------------------------------
    // observers
    // ---------------------------------------------------------------------

    public void addPositionListener(LayoutPositionListener l) {
	positionListeners.add(l);
    }

    public void addDoubleClickObserver(LayoutDoubleClickObserver o) {
	doubleClickObservers.add(o);
    }

    public void addSelectionObserver(LayoutSelectionObserver o) {
	selectionObservers.add(o);
    }

    public void setPopupObserver(PopupObserver o) {
	popupObserver = o;
    }

    /** Tells the position listeners the mouse position (in world coordinates) and the selection. */
    void reportPosition(double x, double y, double z, boolean inWindow) {
	// One event is shared by all listeners.
	LayoutPositionEvent e = new LayoutPositionEvent(inWindow, new DPoint3(x, y, z),
	    getSelectedNode(), getSelectedEdge());
	for (int i = 0; i < positionListeners.size(); i++)
	    ((LayoutPositionListener) positionListeners.get(i)).positionChanged(e);
    }

    private void fireSelection() {
	for (int i = 0; i < selectionObservers.size(); i++)
	    ((LayoutSelectionObserver) selectionObservers.get(i)).selectionsChanged(false);
    }

    void editNode(Node n) {
	for (int i = 0; i < doubleClickObservers.size(); i++)
	    ((LayoutDoubleClickObserver) doubleClickObservers.get(i)).nodeDoubleClicked(n);
    }

    void editEdge(Edge e) {
	for (int i = 0; i < doubleClickObservers.size(); i++)
	    ((LayoutDoubleClickObserver) doubleClickObservers.get(i)).edgeDoubleClicked(e);
    }

    void showPopup(int x, int y, LayoutViewController vc) {
	// Without an observer nothing is hit-tested.
	if (popupObserver == null) return;
	Node n = nodeAt(x, y, vc);
	// A node under the pixel wins over an edge.
	Edge e = n == null ? edgeAt(x, y, vc) : null;
	if (n != null) popupObserver.flglNodePopup(n, vc.canvas, x, y);
	else if (e != null) popupObserver.flglEdgePopup(e, vc.canvas, x, y);
	else popupObserver.flglBackgroundPopup(vc.canvas, x, y);
    }

    // ---------------------------------------------------------------------
    // selection
    // ---------------------------------------------------------------------

    public boolean isSelected(Node n) {
	return selectedNodes.contains(n);
    }

    public void setNodeSelected(Node n, boolean selected) {
	if (selected) selectedNodes.add(n);
	else selectedNodes.remove(n);
	fireSelection();
	refresh(false);
    }

    public void setEdgeSelected(Edge e, boolean selected) {
	if (selected) selectedEdges.add(e);
	else selectedEdges.remove(e);
	fireSelection();
	refresh(false);
    }

    public Node[] getSelectedNodes() {
	return (Node[]) selectedNodes.toArray(new Node[selectedNodes.size()]);
    }

    /** Returns the active node if it is selected, else the first selected node, or null. */
    public Node getSelectedNode() {
	// The active node is preferred only while it is still selected.
	if (activeNode != null && selectedNodes.contains(activeNode)) return activeNode;
	return selectedNodes.isEmpty() ? null : (Node) selectedNodes.iterator().next();
    }

    public Edge getSelectedEdge() {
	if (activeEdge != null && selectedEdges.contains(activeEdge)) return activeEdge;
	return selectedEdges.isEmpty() ? null : (Edge) selectedEdges.iterator().next();
    }

    /** Returns the selected node, else the selected edge, or null. */
    public Object getSelectedObject() {
	Node n = getSelectedNode();
	return n != null ? (Object) n : getSelectedEdge();
    }

    /** Clears the selection without telling the observers. */
    void unselectItems() {
	selectedNodes.clear();
	selectedEdges.clear();
	activeNode = null;
	activeEdge = null;
    }

    public void unselectAll() {
	unselectItems();
	fireSelection();
	refresh(false);
    }

    public void selectAll() {
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
	    if (n.isVisible()) selectedNodes.add(n);
	fireSelection();
	refresh(false);
    }

    /** Selects the nodes attached to the selection: 1 heads of edges, 2 tails, 3 both. */
    public void selectAttached(int which) {
	selectAttached(which, false);
    }

    /** Like selectAttached(int); <tt>recursive</tt> goes on to the nodes attached to those. */
    public void selectAttached(int which, boolean recursive) {
	// Each pass adds the attached nodes; the recursive form repeats until a pass adds nothing,
	// which ends because the selection only grows.
	boolean added = true;
	while (added) {
	    added = false;
	    Set found = new LinkedHashSet();
	    for (Iterator it = graph.getEdges(); it.hasNext();) {
		Edge e = (Edge) it.next();
		if (!e.isVisible()) continue;
		// Bit 1 adds heads of edges whose tail is selected, bit 2 tails of edges whose head is
		// selected.
		if ((which & 1) != 0 && selectedNodes.contains(e.getTail())) found.add(e.getHead());
		if ((which & 2) != 0 && selectedNodes.contains(e.getHead())) found.add(e.getTail());
	    }
	    for (Iterator it = found.iterator(); it.hasNext();)
		if (selectedNodes.add(it.next())) added = recursive;
	}
	fireSelection();
	refresh(false);
    }

    /** Returns the selection flags for a mouse press with the given modifiers. */
    int computeSelectionFlags(int modifiers, LayoutViewController vc) {
	boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
	boolean toggle = (modifiers & ScrolledLayoutCanvas.MOD_MASK) != 0;
	// With Alt and both modifiers, Shift picks the entry.
	if ((modifiers & InputEvent.ALT_MASK) != 0) {
	    int i = shift ? 1 : toggle ? 2 : 0;
	    if (i < buttonActions.length && buttonActions[i] != 0) return buttonActions[i];
	}
	// Without a usable Alt action, the toggle modifier beats Shift.
	if (toggle) return 16;
	if (shift) return 32;
	return 8;
    }

    // topmost visible node whose box contains the pixel
    Node nodeAt(int x, int y, LayoutViewController vc) {
	Node found = null;
	Matrix44 m = vc.forwardMatrix;
	for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
	    Node n = it.nextNode();
	    if (!n.isVisible()) continue;
	    DPoint3 p = n.getPosition3();
	    p.transform(m);
	    // Half the box in pixels plus 2 pixels of slack; a later match replaces an earlier one.
	    double w = n.getWidth() * m.scalex / 2 + 2;
	    double h = n.getHeight() * m.scaley / 2 + 2;
	    if (Math.abs(x - p.x) <= w && Math.abs(y - p.y) <= h) found = n;
	}
	return found;
    }

    // visible edge passing within a few pixels
    Edge edgeAt(int x, int y, LayoutViewController vc) {
	for (Iterator it = graph.getEdges(); it.hasNext();) {
	    Edge e = (Edge) it.next();
	    if (!e.isVisible()) continue;
	    // The path is in pixels, so the 4-pixel tolerance stays the same at any zoom; the first
	    // edge in order wins.
	    DPoint3[] p = e.getPath(vc.forwardMatrix, graphic, 1);
	    for (int i = 1; i < p.length; i++)
		if (distance(x, y, p[i - 1], p[i]) <= 4) return e;
	}
	return null;
    }

    private static double distance(double x, double y, DPoint3 a, DPoint3 b) {
	double dx = b.x - a.x, dy = b.y - a.y;
	double len = dx * dx + dy * dy;
	// t clamps the projection to the segment; a zero-length segment measures to a. From a (0,0)
	// and b (10,0), point (5,3) is 3 away and (15,0) is 5.
	double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
	double px = a.x + t * dx - x, py = a.y + t * dy - y;
	return Math.sqrt(px * px + py * py);
    }

    /**
     * Selects what is at the pixel: flag 8 replaces the selection (unless
     * the item is already selected), 16 toggles the item, 32 adds it.
     */
    void selectAt(int x, int y, int flags, LayoutViewController vc) {
	activeNode = nodeAt(x, y, vc);
	activeEdge = activeNode == null ? edgeAt(x, y, vc) : null;
	Object item = activeNode != null ? (Object) activeNode : activeEdge;
	// With no node hit the edge set is used, even when no edge was hit.
	Set set = activeNode != null ? selectedNodes : selectedEdges;
	if ((flags & 16) != 0) {
	    if (item != null && !set.remove(item)) set.add(item);
	}
	else if ((flags & 32) != 0) {
	    if (item != null) set.add(item);
	}
	else if (item == null || !set.contains(item)) {
	    unselectItems();
	    // unselectItems cleared the active item, so it is restored.
	    activeNode = item instanceof Node ? (Node) item : null;
	    activeEdge = item instanceof Edge ? (Edge) item : null;
	    if (item != null) set.add(item);
	}
	// Starting pixel for the drag that may follow.
	lastX = x;
	lastY = y;
	fireSelection();
	refresh(false);
    }

    /** Takes hold of the node at the pixel for dragging. */
    boolean grabAt(int x, int y, LayoutViewController vc) {
	activeNode = nodeAt(x, y, vc);
	activeEdge = null;
	if (activeNode == null) return false;
	// Grabbing an unselected node makes it the whole selection; observers are told only then.
	if (!selectedNodes.contains(activeNode)) {
	    selectedNodes.clear();
	    selectedEdges.clear();
	    selectedNodes.add(activeNode);
	    fireSelection();
	}
	lastX = x;
	lastY = y;
	return true;
    }

    /** Shows the move cursor while the grabbed nodes are dragged. */
    void beginDrag() {
	// The cursor goes on the first view's canvas.
	LayoutViewController vc = getViewController(null);
	if (vc == null) return;
	cursorComponent = vc.canvas;
	savedCursor = cursorComponent.getCursor();
	cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    // world shift between two pixels
    private DPoint3 worldShift(int x0, int y0, int x1, int y1, LayoutViewController vc) {
	// Both pixels are taken back through the view matrix, so the shift follows the view's scale
	// and orientation.
	DPoint3 a = new DPoint3(x0, y0, zPlane);
	DPoint3 b = new DPoint3(x1, y1, zPlane);
	a.transform(vc.inverseMatrix);
	b.transform(vc.inverseMatrix);
	return new DPoint3(b.x - a.x, b.y - a.y, 0);
    }

    /** Moves the selected nodes (or the active edge's bends) with the mouse. */
    void dragSelection(int x, int y, LayoutViewController vc) {
	// An unmoved mouse leaves dragMoved and the view untouched.
	if (x == lastX && y == lastY) return;
	DPoint3 d = worldShift(lastX, lastY, x, y, vc);
	lastX = x;
	lastY = y;
	if (activeNode != null) {
	    // The active node moves even when it is not selected.
	    Set moved = new LinkedHashSet(selectedNodes);
	    moved.add(activeNode);
	    for (Iterator it = moved.iterator(); it.hasNext();) {
		Node n = (Node) it.next();
		if (n.areAllowed(Node.MOVE)) n.move(d.x, d.y);
	    }
	    for (Iterator it = graph.getEdges(); it.hasNext();) {
		Edge e = (Edge) it.next();
		// An edge whose two ends both move is shifted with them, bends included.
		if (moved.contains(e.getTail()) && moved.contains(e.getHead())) e.move(d.x, d.y);
	    }
	}
	else if (activeEdge != null && activeEdge.areAllowed(Edge.MOVE)) {
	    activeEdge.move(d.x, d.y);
	}
	dragMoved = true;
	refresh(false);
    }

    /** Resizes the active node with the mouse. */
    void dragOption(int x, int y, LayoutViewController vc) {
	if (activeNode == null || !activeNode.areAllowed(Node.RESIZE)) return;
	DPoint3 d = worldShift(lastX, lastY, x, y, vc);
	lastX = x;
	lastY = y;
	// The box stays centered, so the width changes by twice the shift: 5 units right widens by 10.
	// Height changes by twice the shift with the sign reversed; neither drops below 1.
	activeNode.setBoundingBox(Math.max(1, activeNode.getWidth() + 2 * Math.abs(d.x) * Math.signum(d.x)),
				  Math.max(1, activeNode.getHeight() - 2 * d.y));
	dragMoved = true;
	refresh(false);
    }

    void finishOptionDrag(LayoutViewController vc) {
	// Bounds are recomputed only if the drag resized something.
	if (dragMoved) refresh(true);
    }

    /** Deletes the selected edges and nodes that may be deleted. */
    public void deleteSelected() {
	// Edges go before nodes; arrays are taken first because the sets are read while the graph
	// changes.
	Edge[] edges = (Edge[]) selectedEdges.toArray(new Edge[selectedEdges.size()]);
	for (int i = 0; i < edges.length; i++)
	    if (edges[i].areAllowed(Edge.DELETE)) graph.removeEdge(edges[i]);
	Node[] nodes = getSelectedNodes();
	for (int i = 0; i < nodes.length; i++)
	    if (graph.hasNode(nodes[i]) && nodes[i].areAllowed(Node.DELETE)) graph.removeNode(nodes[i]);
	// Items without delete permission leave the selection too.
	unselectItems();
	fireSelection();
	refresh(true);
    }

    /** Called after the label of the active node was typed into. */
    void labelUpdated(boolean done) {
	if (activeNode != null && graphic != null) activeNode.scaleBounds(identity(), graphic);
	refresh(done);
    }

    // ---------------------------------------------------------------------
    // adding edges and nodes with the mouse
    // ---------------------------------------------------------------------

    /** Starts an edge at the node under the pixel. */
    boolean beginEdge(int x, int y, LayoutViewController vc) {
	edgeSource = nodeAt(x, y, vc);
	edgeTarget = null;
	newEdge = null;
	lastX = x;
	lastY = y;
	// The source must be a graph node, not an extra node.
	return edgeSource != null && graph.hasNode(edgeSource);
    }

    /** Leads the new edge to the node under the pixel, if any. */
    void dragEdge(int x, int y, LayoutViewController vc) {
	lastX = x;
	lastY = y;
	Node target = nodeAt(x, y, vc);
	// No self-loops and no edges to extra nodes.
	if (target != null && (target == edgeSource || !graph.hasNode(target))) target = null;
	if (target != null && target != edgeTarget) {
	    // Only one tentative edge is in the graph; a new target replaces it.
	    if (newEdge != null) graph.removeEdge(newEdge);
	    newEdge = factory.newEdge(edgeSource, target, null);
	    graph.addEdge(newEdge);
	}
	// Leaving all nodes keeps the last target and its edge.
	edgeTarget = target != null ? target : edgeTarget;
	refresh(false);
    }

    /** Creates a new node at the pixel that follows the mouse until it is placed. */
    boolean beginPlacement(int x, int y, LayoutViewController vc) {
	pendingElement = factory.newNode();
	// A factory that makes no node cancels the placement.
	if (pendingElement == null) return false;
	// In the graph while it follows the mouse, so it is drawn.
	graph.addNode(pendingElement);
	trackPlacement(x, y, vc, true);
	return true;
    }

    void trackPlacement(int x, int y, LayoutViewController vc, boolean repaint) {
	if (pendingElement == null) return;
	DPoint3 p = new DPoint3(x, y, zPlane);
	p.transform(vc.inverseMatrix);
	pendingElement.setPosition(p.x, p.y);
	if (repaint) refresh(false);
    }

    /** Puts the new node down at the pixel. */
    boolean completePlacement(int x, int y, LayoutViewController vc) {
	// No repaint here, since refresh(true) follows.
	trackPlacement(x, y, vc, false);
	selectedNodes.clear();
	selectedEdges.clear();
	selectedNodes.add(pendingElement);
	activeNode = pendingElement;
	pendingElement = null;
	fireSelection();
	refresh(true);
	return true;
    }

    /** Drops the new node. */
    void cancelPlacement(int x, int y, LayoutViewController vc) {
	graph.removeNode(pendingElement);
	pendingElement = null;
	mode = 0;
	refresh(false);
    }

    // ---------------------------------------------------------------------
    // painting
    // ---------------------------------------------------------------------

    private static Matrix44 identity() {
	Matrix44 m = new Matrix44();
	for (int i = 0; i < 4; i++) m.matrix[i][i] = 1;
	return m;
    }

    /** Repaints all views (both arguments null) or paints the view on <tt>c</tt>. */
    public void paintLayout(Component c, Graphics2D g) {
	// A null component or context repaints every view instead.
	if (c == null || g == null) refresh(true);
	else paintLayout(c, g, false);
    }

    /**
     * Paints the view on <tt>c</tt>.
     *
     * @param  fast  draws without labels (while scrolling).
     */
    public void paintLayout(Component c, Graphics2D g, boolean fast) {
	LayoutViewController vc = getViewController(c);
	if (vc == null) return;
	// When ensureBuffer returns true the view is refitted before painting.
	if (vc.ensureBuffer()) vc.resizeToFit();
	setGraphic(g);
	g.setColor(c.getBackground());
	g.fillRect(0, 0, c.getWidth(), c.getHeight());
	g.setFont(font);
	// Reads the adjusting state by setting it and putting the old value back; labels are skipped
	// while adjusting.
	boolean adjusting = vc.setAdjusting(true);
	vc.setAdjusting(adjusting);
	boolean labels = !fast && !adjusting;
	if (showAxes) {
	    DPoint3 o = new DPoint3(0, 0, 0);
	    o.transform(vc.forwardMatrix);
	    g.setColor(axesColor != null ? axesColor : Color.lightGray);
	    // The axes cross at the world origin.
	    g.drawLine(0, (int) o.y, c.getWidth(), (int) o.y);
	    g.drawLine((int) o.x, 0, (int) o.x, c.getHeight());
	}
	drawGraph(c, g, vc.forwardMatrix, labels ? 1 : 0, true);
	// The gray line to the mouse shows only until a target node is found.
	if (mode == 1 && edgeSource != null && edgeTarget == null) {
	    DPoint3 p = edgeSource.getPosition3();
	    p.transform(vc.forwardMatrix);
	    g.setColor(Color.gray);
	    g.drawLine((int) p.x, (int) p.y, lastX, lastY);
	}
    }

    // draws edges, then nodes, and marks the selection if wanted
    private void drawGraph(Component c, Graphics2D g, Matrix44 m, int labels, boolean marks) {
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	for (Iterator it = graph.getEdges(); it.hasNext();) {
	    Edge e = (Edge) it.next();
	    if (!e.isVisible()) continue;
	    e.draw(c, g, m, labels);
	    if (marks && selectedEdges.contains(e)) {
		DPoint3[] p = e.getPath(m, g, labels);
		g.setColor(highlight);
		// 7 by 7 squares centered on each path point.
		for (int i = 0; i < p.length; i++) g.fillRect((int) p[i].x - 3, (int) p[i].y - 3, 7, 7);
	    }
	}
	for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
	    Node n = it.nextNode();
	    if (!n.isVisible()) continue;
	    // The font is restored because drawing a node may change it.
	    Font f = g.getFont();
	    n.draw(c, g, m, labels);
	    g.setFont(f);
	    if (marks && selectedNodes.contains(n)) {
		DPoint3 p = n.getPosition3();
		p.transform(m);
		double w = n.getWidth() * m.scalex, h = n.getHeight() * m.scaley;
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(2));
		g.setColor(highlight);
		// 3 pixels outside the box with a 2-pixel stroke.
		g.drawRect((int) (p.x - w / 2) - 3, (int) (p.y - h / 2) - 3, (int) w + 6, (int) h + 6);
		g.setStroke(s);
	    }
	}
    }

    // ---------------------------------------------------------------------
    // printing
    // ---------------------------------------------------------------------

    private PageFormat pageFormat(PrintData data) {
	PageFormat format = new PageFormat();
	Paper paper = new Paper();
	// Inches times 72 gives points; sizes of 0 or less keep the default paper.
	double w = data.paperWidth > 0 ? data.paperWidth * 72 : paper.getWidth();
	double h = data.paperHeight > 0 ? data.paperHeight * 72 : paper.getHeight();
	paper.setSize(w, h);
	// The whole paper is printable here; print applies the margins itself.
	paper.setImageableArea(0, 0, w, h);
	format.setPaper(paper);
	// Always portrait; print turns the content itself for landscape.
	format.setOrientation(PageFormat.PORTRAIT);
	return format;
    }

    /**
     * Prints one page of the graph, which is spread over the pages across
     * and down of the print data, keeping its proportions. In landscape
     * the content is turned by a quarter.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
	PrintData data = printData;
	if (data == null) return NO_SUCH_PAGE;
	int across = data.horizontalPages, down = data.verticalPages;
	// Pages run row by row: with 2 across and 3 down, index 3 is column 1, row 1.
	if (pageIndex < 0 || pageIndex >= across * down) return NO_SUCH_PAGE;
	// A copy, so the transforms below do not leak into the caller's context.
	Graphics2D g = (Graphics2D) graphics.create();
	double pw = format.getWidth(), ph = format.getHeight();
	if (data.landscape) {
	    // Moves the origin to the bottom and turns a quarter back, so the long side runs across;
	    // width and height swap.
	    g.translate(0, ph);
	    g.rotate(-Math.PI / 2);
	    double t = pw;
	    pw = ph;
	    ph = t;
	}
	double areaW = Math.max(1, pw - (data.leftMargin + data.rightMargin) * 72);
	double areaH = Math.max(1, ph - (data.topMargin + data.bottomMargin) * 72);
	// One scale fits the whole content over all pages with its proportions: area 468 by 648, 2 by
	// 1 pages, content 140 by 100 gives min(6.69, 6.48) = 6.48.
	double scale = Math.min(areaW * across / width, areaH * down / height);
	int col = pageIndex % across, row = pageIndex / across;
	g.translate(data.leftMargin * 72, data.topMargin * 72);
	g.clipRect(0, 0, (int) Math.ceil(areaW), (int) Math.ceil(areaH));
	Matrix44 m = identity();
	m.matrix[0][0] = scale;
	// y is flipped so the world's top lands at the top of the area.
	m.matrix[1][1] = -scale;
	m.matrix[2][2] = scale;
	// Each page shifts by its column and row, showing its own tile.
	m.matrix[0][3] = -left * scale - col * areaW;
	m.matrix[1][3] = top * scale - row * areaH;
	m.scalex = m.scaley = scale;
	g.setFont(font);
	// No component, and no selection marks on paper.
	drawGraph(null, g, m, 1, false);
	g.dispose();
	return PAGE_EXISTS;
    }

    /**
     * Prints the graph after the print dialog.
     *
     * @return  an error message, or null.
     */
    public String print(PrintData data) {
	// Kept for the print callbacks the job makes later.
	printData = data;
	PrinterJob job = PrinterJob.getPrinterJob();
	if (data.jobName != null) job.setJobName(data.jobName);
	job.setPrintable(this, pageFormat(data));
	try {
	    // A cancelled dialog prints nothing and returns null.
	    if (job.printDialog()) job.print();
	}
	catch (PrinterException e) {
	    return e.getMessage() != null ? e.getMessage() : e.toString();
	}
	return null;
    }

    /**
     * Shows the pages in a print preview window, and prints them if the
     * user asks for it there.
     *
     * @return  an error message, or null.
     */
    public String printPreview(PrintData data) {
	printData = data;
	ClosingPrintPreviewPanel panel = new ClosingPrintPreviewPanel(this, this, pageFormat(data), data);
	Component owner = views.isEmpty() ? null : ((LayoutView) views.get(0)).getDrawingComponent();
	JDialog dialog = new JDialog(owner == null ? null : SwingUtilities.getWindowAncestor(owner),
				     data.jobName, JDialog.DEFAULT_MODALITY_TYPE);
	dialog.setContentPane(panel);
	dialog.setSize(600, 700);
	dialog.setLocationRelativeTo(owner);
	// Modal: blocks until the preview is closed.
	dialog.setVisible(true);
	dialog.dispose();
	// Printing from the preview still goes through the print dialog.
	return panel.printPressed() ? print(data) : null;
    }
}
