package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

// ---------------------------------------------------------------------
//  Node class
// ---------------------------------------------------------------------

/**
 * Class for storing or displaying graph nodes.
 */
public class Node {
    private static GlobalProperties defaultProperties;
    private static Color defaultColor;

    public static interface GlobalProperties {
	public boolean useDefaultLabel();
	public boolean useAntialiasedText();
	public int getAllowedActions();
    }	// GlobalProperties

    public static final int BELOW = 0;
    public static final int IN = 1;
    public static final int CENTER = 2;

    private static final int HIDDEN_FLAG = 1;
    private static final int DUMMY_FLAG = 2;

    public static final int RESIZE = 1;
    public static final int RESCALE = 2;
    public static final int MOVE = 4;
    public static final int DELETE = 8;
    public static final int EDIT_LABEL = 16;
    public static final int ALL = 31;

    private GlobalProperties properties;
    private IntSet children;
    private Font font;
    private Color background;
    private Color foreground;
    private Color textColor;
    private double posX;
    private double posY;
    private double posZ;
    private DPoint3 savedPosition;
    private DDimension3 savedBoundingBox;
    private double width;
    private double height;
    private double depth;
    private boolean hidden;
    private boolean temporarilyHidden;
    private String[] labelLines;
    private int labelPosition;
    private int hMargin = 5;
    private int vMargin = 5;
    private boolean dummy;
    private int index;
    private int id;
    private boolean hasId;

    public Object data;
    public int[] labelFontProperties;

    private int allowedActions = ALL;

    private static String[] encodedStrings = {
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),

	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),

	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars("")),

	decodeString(xorChars("")),
	decodeString(xorChars("")),
	decodeString(xorChars(""))
    };


    // ---------------------------------------------------------------------
    // constructors
    // ---------------------------------------------------------------------

    /** Constructs a Node object. */
    public Node(GlobalProperties properties) {
	if (properties == null) {
	    if (defaultProperties == null) {
		defaultProperties = new NodeGlobalProperties();
	    }
	    this.properties = defaultProperties;
	}
	else {
	    this.properties = properties;
	}

	posX = 0;
	posY = 0;
	posZ = 0;
	width = 1;
	height = 1;
	depth = 0;
	labelLines = new String[0];
	dummy = false;
	hasId = false;
	allowedActions = this.properties.getAllowedActions();
	index = -1;
	children = new IntSet();
    }

    /**
     * Constructs a Node object.
     *
     * @param dummy  whether this is a dummy node.
     */
    public Node(boolean dummy, GlobalProperties properties) {
	this(properties);
	this.dummy = dummy;
	if (dummy) {
	    height = 0;
	    width  = 0;
	}
    }

    /**
     * Constructs a Node object from the corresponding GMLobject.
     *
     * @param lobject  GML-object with information about the node.
     * @param properties properties of the enclosing graph.
     */
    public Node(GMLobject lobject, GlobalProperties properties) {
	this(properties);

	GMLobject gobject;
	if ((gobject = lobject.getGMLSubObject(encodedStrings[20], 3, false)) != null) {
	    GMLobject pobject;
	    if ((pobject = gobject.getGMLSubObject(encodedStrings[10], 3, false)) != null)
	    {
		Double m;
		if ((m = (Double) pobject.getValue("", 1)) != null) posX = m.doubleValue();
		if ((m = (Double) pobject.getValue("", 1)) != null)
		    posY = m.doubleValue();
		if ((m = (Double) pobject.getValue("", 1)) != null)
		    posZ = m.doubleValue();
		Integer c;
		if ((c = (Integer) gobject.getValue(encodedStrings[24], 0)) != null) background = new Color(c.intValue());
		if ((c = (Integer) gobject.getValue(encodedStrings[25], 0)) != null) foreground = new Color(c.intValue());
		if ((c = (Integer) gobject.getValue(encodedStrings[23], 0)) != null) textColor  = new Color(c.intValue());
	    }
	    Double d;
	    if ((d = (Double) gobject.getValue(encodedStrings[22], 1)) != null) width = d.doubleValue();
	    if ((d = (Double) gobject.getValue(encodedStrings[26], 1)) != null) height = d.doubleValue();
	    if ((d = (Double) gobject.getValue(encodedStrings[21], 1)) != null) depth = d.doubleValue();
	}
	String sv;
	if ((sv = (String) lobject.getValue(encodedStrings[13], 2)) != null) {
	    setLabel(sv);
	}

	List fontProperties = new ArrayList();
	GMLobject ob = lobject.getGMLSubObject(encodedStrings[14],3,false);
	while (ob!=null) {
	    Object v=ob.getValue();
	    if (v instanceof Integer) {
		fontProperties.add((Integer)v);
	    }
	    ob = lobject.getNextGMLSubObject();
	}
	int n=fontProperties.size();
	if (n>0) {
	    labelFontProperties = new int[n];
	    for (int i=0; i<n; i++) {
		labelFontProperties[i] = ((Integer)fontProperties.get(i)).intValue();
	    }
	}

	Integer i;
	if ((i = (Integer) lobject.getValue(encodedStrings[17], 0)) != null) {
	    hasId = true;
	    id = i.intValue();
	}

	if ((i = (Integer) lobject.getValue(encodedStrings[5], 0)) != null) {
	    int f = i.intValue();
	    dummy   = (f & DUMMY_FLAG) != 0;
	    hidden  = (f & HIDDEN_FLAG) != 0;
	}

	if ((sv = (String) lobject.getValue(encodedStrings[12], 2)) != null) {
	    if (sv.length() > 0) {
		if ((sv.charAt(0) == 'i') || (sv.charAt(0) == 'I'))             labelPosition = IN;
		else if ((sv.charAt(0) == 'c') || (sv.charAt(0) == 'C'))        labelPosition = CENTER;
	    }
	    else                                                                 labelPosition = BELOW;
	}
    }


    // ---------------------------------------------------------------------
    /**
     * Static method for the (default) initialization of the default color.
     */
    public static void initColors(Color fg) {
	defaultColor = OutlineColor.outlineColor(fg);
    }

    /**
     * Static method to set the default color.
     *
     * @param  color  the default color.
     */
    public static void setDefaultColor(Color color) {
	defaultColor = color;
    }

    /** Static method to get the default color. */
    public static Color getDefaultColor() {
	return defaultColor;
    }

    // ---------------------------------------------------------------------
    // members
    // ---------------------------------------------------------------------

    /**
     * Method to set additional label font properties.
     *
     * @param labelFontProperties integer-array with font properties.
     */
    public void setLabelFontProperties(int[] labelFontProperties) {
	this.labelFontProperties = null;
	if (labelFontProperties!=null)
	    this.labelFontProperties = (int[])labelFontProperties.clone();
    }

    public int[] getLabelFontProperties() {
	return labelFontProperties==null ? null : (int[])labelFontProperties.clone();
    }

    /**
     * Signals that this node is hidden (i.e. not drawn).
     *
     * @param  hidden  whether node is hidden.
     */
    public void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    public boolean isHidden() {
	return hidden;
    }

    /**
     * Signals that this node is temporarily hidden (i.e. not drawn).
     *
     * @param  temporarilyHidden  whether node is temporarily hidden.
     */
    public void setTemporarilyHidden(boolean temporarilyHidden) {
	this.temporarilyHidden = temporarilyHidden;
    }

    public boolean isTemporarilyHidden() {
	return temporarilyHidden;
    }

    /**
     * Sets the font to be used for drawing this node.
     *
     * @param  font  the font.
     */
    public void setFont(Font font) {
	this.font = font;
    }

    /**
     * Returns the currently used font.
     *
     * @return  the font used for drawing this node.
     */
    public Font getFont() {
	if (font == null) {
	    Font f = UIManager.getFont(encodedStrings[2]);
	    if (f == null) {
		return new Font(encodedStrings[1], Font.PLAIN, 12);
	    }
	    return f.deriveFont(12f);
	}
	return font;
    }

    /**
     * Sets the background color ot be used for drawing this node
     * if label is drawn inside.
     *
     * @param  background  the background color.
     */
    public void setBackground(Color background) {
	this.background = background;
    }

    /**
     * Returns the currently used background color.
     */
    public Color getBackground() {
	return background;
    }

    /**
     * Searches occurrences of edges starting from the current node and
     * retrieves the index of the target node for the next edge starting
     * from this node.
     *
     * @param  nid   the node id for which the next edge is sought.
     */
    public int searchNextChild(int nid) {
	return children.searchNext(nid);
    }

    // ---------------------------------------------------------------------
    /**
     * Collects all infos about this node for the export to GML.
     *
     * @param lobject GMLobject in which the infos are collected.
     */
    public void setGMLvalues(GMLobject lobject) {
	setGMLvalues(lobject, false);
    }

    /**
     * Collects all infos about this node for the export to GML.
     *
     * @param lobject GMLobject in which the infos are collected.
     * @param partial whether information is required for a partial export.
     */
    public void setGMLvalues(GMLobject lobject, boolean partial) {
	lobject.setValue(encodedStrings[5], 0,
	    (dummy ? DUMMY_FLAG : 0) | (hidden ? HIDDEN_FLAG : 0));

	if (!partial) {
	    if (labelPosition == IN) {
		lobject.setValue(encodedStrings[12],2,encodedStrings[16]);
	    }
	    else if (labelPosition == CENTER) {
		lobject.setValue(encodedStrings[12],2,encodedStrings[10]);
	    }
	    else {
		lobject.setValue(encodedStrings[12],2,encodedStrings[11]);
	    }
	    lobject.setValue(encodedStrings[7], 1, depth);
	    lobject.setValue(encodedStrings[15], 1, height);
	    lobject.setValue(encodedStrings[4], 1, width);
	}

	lobject.setValue(encodedStrings[19], 1, posZ);
	lobject.setValue(encodedStrings[3], 1, posY);
	lobject.setValue(encodedStrings[6], 1, posX);

	if (!partial) {
	    if (background != null) lobject.setValue(encodedStrings[8], 0, background.getRGB());
	    if (foreground != null) lobject.setValue(encodedStrings[9], 0, foreground.getRGB());
	    if (textColor  != null) lobject.setValue(encodedStrings[18], 0, textColor.getRGB());

	    lobject.setValue(encodedStrings[13], 2, getLabel());
	    if (labelFontProperties!=null && labelFontProperties.length>0) {
		GMLobject p = new GMLobject(encodedStrings[14],3);
		lobject.addObjectToEnd(p);
		for (int i=0; i<labelFontProperties.length; i++) {
		    p.addObjectToEnd(new GMLobject(Integer.toString(labelFontProperties[i]),0));
		}
	    }
	}

	lobject.setValue(encodedStrings[17], 0, id);
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the ID of this node.
     *
     * @param  nid  the node ID.
     */
    public void setID(int nid) {
	hasId = true;
	id = nid;
    }

    /**
     * Returns an ID object associated with this node. Will be null, if
     * the node has no ID assigned.
     *
     * @return  the ID object.
     */
    public Integer getIdObject() {
	if (!hasId) return null;
	return Integer.valueOf(id);
    }

    /**
     * Returns the ID of this node.
     *
     * @see #setID
     */
    public int getId() {
	return id;
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the location of this node.
     *
     * @param  x  new x component of the position.
     * @param  y  new y component of the position.
     */
    public void setPosition(double x, double y) {
	posX = x;
	posY = y;
    }

    /**
     * Sets the location of this node.
     *
     * @param  point  the new location of the node.
     */
    public void setPosition(DPoint point) {
	posX = point.x;
	posY = point.y;
    }

    /**
     * Sets the location of this node.
     *
     * @param  x  new x component of the position.
     * @param  y  new y component of the position.
     * @param  z  new z component of the position.
     */
    public void setPosition(double x, double y, double z) {
	posX = x;
	posY = y;
	posZ = z;
    }

    /**
     * Sets the location of this node.
     *
     * @param  point  the new location of the node.
     */
    public void setPosition(DPoint3 point) {
	posX = point.x;
	posY = point.y;
	posZ = point.z;
    }

    /**
     * Shifts this node by the given amount.
     *
     * @param  dx  shift in x direction.
     * @param  dy  shift in y direction.
     */
    public void move(double dx, double dy) {
	posX += dx;
	posY += dy;
    }

    /**
     * Returns the location of this node.
     *
     * @return  the node's position.
     */
    public DPoint getPosition() {
	return new DPoint(posX, posY);
    }

    /**
     * Stores the location of this node in <tt>destination</tt>.
     *
     * @param  destination  object to receive this node's position.
     */
    public void getPosition(DPoint destination) {
	destination.move(posX, posY);
    }

    /** Returns the x-component of this node's position. */
    public double getX() {
	return posX;
    }

    /** Sets the x-component of this node's position. */
    public void setX(double x) {
	posX = x;
    }

    /** Returns the y-component of this node's position. */
    public double getY() {
	return posY;
    }

    /** Sets the y-component of this node's position. */
    public void setY(double y) {
	posY = y;
    }

    /** Returns the z-component of this node's position. */
    public double getZ() {
	return posZ;
    }

    /** Sets the z-component of this node's position. */
    public void setZ(double z) {
	posZ = z;
    }

    // ---------------------------------------------------------------------
    /**
     * Returns the three dimensional position of this node.
     *
     * @return  the three dimensional position.
     */
    public DPoint3 getPosition3() {
	return new DPoint3(posX, posY, posZ);
    }

    /**
     * 3D-version of <tt>getPosition()</tt>.
     */
    public void getPosition3(DPoint3 destination) {
	destination.move(posX, posY, posZ);
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the dimensions to be used when drawing the node.
     *
     * @param  width   the node's width.
     * @param  height  the node's height.
     */
    public void setBoundingBox(double width, double height) {
	this.width  = width;
	this.height = height;
    }

    /**
     * Returns the width of the node.
     *
     * @return  the node's width.
     */
    public double getWidth() {
	return width;
    }

    /**
     * Sets the width of the node.
     *
     * @param  width   the node's width.
     */
    public void setWidth(double width) {
	this.width = width;
    }

    /**
     * Returns the height of the node.
     *
     * @return  the node's height.
     */
    public double getHeight() {
	return height;
    }

    /**
     * Sets the height of the node.
     *
     * @param  height  the node's height.
     */
    public void setHeight(double height) {
	this.height = height;
    }

    /**
     * Returns the depth of the node.
     *
     * @return  the node's depth.
     */
    public double getDepth() {
	return depth;
    }

    /**
     * Sets the depth of the node.
     *
     * @param  depth  the node's depth.
     */
    public void setDepth(double depth) {
	this.depth = depth;
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the dimensions to be used when drawing the node.
     *
     * @param  dim   the node's dimensions.
     */
    public void setBoundingBox(DDimension dim) {
	width  = dim.width;
	height = dim.height;
    }

    /**
     * Returns the dimensions to be used when drawing the node.
     *
     * @return  the node's dimensions.
     */
    public DDimension getBoundingBox() {
	return new DDimension(width, height);
    }

    /**
     * Store the dimensions to be used when drawing the node in <tt>dest</tt>.
     *
     * @param  dest  storage for the node's dimensions.
     */
    public void getBoundingBox(DDimension dest) {
	dest.setTo(width, height);
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the dimensions to be used when drawing the node.
     *
     * @param  width   the node's width.
     * @param  height  the node's height.
     * @param  depth   the node'd depth.
     */
    public void setBoundingBox(double width, double height, double depth) {
	this.width  = width;
	this.height = height;
	this.depth  = depth;
    }

    /**
     * Sets the dimensions to be used when drawing the node.
     *
     * @param  dim   the node's dimensions.
     */
    public void setBoundingBox(DDimension3 dim) {
	width  = dim.width;
	height = dim.height;
	depth  = dim.depth;
    }

    /**
     * Returns the dimensions to be used when drawing the node.
     *
     * @return  the node's dimensions.
     */
    public DDimension3 getBoundingBox3() {
	return new DDimension3(width, height, depth);
    }

    /**
     * Store the dimensions to be used when drawing the node in <tt>dest</tt>.
     *
     * @param  dest  storage for the node's dimensions.
     */
    public void getBoundingBox3(DDimension3 dest) {
	dest.setTo(width, height, depth);
    }

    // ---------------------------------------------------------------------
    /**
     * Sets the label text.
     *
     * @param  label  the text to be rendered inside or below the node.
     */
    public void setLabel(String label) {
	int n = 0;
	for (int i = 0, len = label.length(); i < len; i++)
	    if (label.charAt(i) == '\n') n++;

	if (label.length() > 0)  n++;

	labelLines = new String[n];

	if (label.length() == 0)  return;

	for (int j = 0, start = 0, i = 0, len = label.length(); i <= len; i++) {
	    if ((i == len) || (label.charAt(i) == '\n')) {
		char[] ac = new char[i - start];
		int k = 0;
		for (int l = start; l < i; l++) ac[k++] = label.charAt(l);
		labelLines[j++] = new String(ac, 0, k);
		start = i + 1;
	    }
	}

	// Make sure the last line is not null.
	if (labelLines[n - 1] == null)
	    labelLines[n - 1] = "";
    }

    /**
     * Returns the label text.
     */
    public String getLabel() {
	if (labelLines.length > 0) {
	    int k = 0;
	    for (int i = 0; i < labelLines.length; i++)
		k += labelLines[i].length() + 2;

	    StringBuilder sb = new StringBuilder(k);

	    for (int i = 0; i < labelLines.length; i++) {
		sb.append(labelLines[i]);

		if (i < labelLines.length - 1) {
		    sb.append("\n");
		}
	    }
	    return sb.toString();
	}
	else {
	    return "";
	}
    }

    // ---------------------------------------------------------------------
    /**
     * Adds a child to this node.
     *
     * @param  nid  node id of the child.
     * @see    #clearChild
     * @see    #hasChild
     */
    public void setChild(int nid) {
	children.includeElement(nid);
    }

    /**
     * Removes a child from this node.
     *
     * @param  nid  node id of the child.
     *
     * @see    #setChild
     * @see    #hasChild
     */
    public void clearChild(int nid) {
	children.removeElement(nid);
    }

    /**
     * Returns the current set of children.
     */
    public IntSet getChildren() {
	return new IntSet(children);
    }

    /**
     * Returns the first child of this node.
     *
     * @see   #nextChild
     * @return  the id of the first child.
     */
    public int firstChild() {
	return children.first();
    }

    /**
     * Returns the next child of this node.
     *
     * @see   #firstChild
     * @return  the id of the next child.
     */
    public int nextChild() {
	return children.next();
    }

    /**
     * Returns the current index of this node.
     */
    public int getIndex() {
	return index;
    }

    /**
     * Sets the index of this node.
     */
    void setIndex(int i) {
	index = i;
    }

    /**
     * Returns <code>true</code> if the specified node is a direct child.
     *
     * @param  nid  node id of a potential child.
     *
     * @see  #setChild
     * @see  #clearChild
     */
    public boolean hasChild(int nid) {
	return children.isElement(nid);
    }

    /**
     * Returns <code>true</code> if the specified node is a direct child.
     *
     * @param  node the potential child.
     *
     * @see  #setChild
     * @see  #clearChild
     */
    public boolean hasChild(Node node) {
	return children.isElement(node.index);
    }

    /**
     * Returns the number of children of this node.
     */
    public int numberOfChildren() {
	return children.numberOfElements();
    }

    // ---------------------------------------------------------------------
    /**
     * Returns a copy of this node.
     */
    public Node copyNode() {
	Node dst    = new Node(properties);
	dst.copyAttributes(this);
	return dst;
    }

    /**
     * Copies all attributes from node <tt>nd</tt> to this node.
     */
    public void copyAttributes(Node nd) {
	posX      = nd.posX;
	posY      = nd.posY;
	posZ      = nd.posZ;
	width     = nd.width;
	height    = nd.height;
	depth     = nd.depth;
	dummy     = nd.dummy;
	hidden    = nd.hidden;
	font      = nd.font;
	background = nd.background;
	foreground = nd.foreground;
	textColor = nd.textColor;
	int n     = nd.labelLines.length;
	labelLines   = new String[n];
	for (int i = 0; i < n; i++) {
	    labelLines[i] = nd.labelLines[i];
	}
	labelPosition = nd.labelPosition;
	labelFontProperties = nd.labelFontProperties;
    }

    // ---------------------------------------------------------------------
    /**
     * Checks whether this node intersects a given area.
     *
     * @param  lowerLeft   point at the lower left corner of the area.
     * @param  upperRight  point at the upper right corner of the area.
     *
     * @return  <code>true</code> if this node intersects the area,
     *          <code>false</code> otherwise.
     */
    public boolean intersects(DPoint3 lowerLeft, DPoint3 upperRight) {

	double w = width  / 2.;
	if ((posX + w < lowerLeft.x) || (posX - w > upperRight.x))  return false;

	double h = height / 2.;
	if ((posY + h < lowerLeft.y) || (posY - h > upperRight.y))  return false;

	return true;
    }

    /**
     * Checks whether this node intersects a given area.
     *
     * @param  lowerLeft   point at the lower left corner of the area.
     * @param  upperRight  point at the upper right corner of the area.
     *
     * @return  <code>true</code> if this node intersects the area,
     *          <code>false</code> otherwise.
     */
    public boolean intersects(DPoint3 lowerLeft, DPoint3 upperRight, Matrix44 m) {
	DPoint3 p = new DPoint3(posX, posY, posZ);
	p.transform(m);

	double scalex = m.scalex;
	double scaley = m.scaley;

	double w = width  * scalex / 2.;
	if ((p.x + w < lowerLeft.x) || (p.x - w > upperRight.x))  return false;

	double h = height * scaley / 2.;
	if ((p.y + h < lowerLeft.y) || (p.y - h > upperRight.y))  return false;

	return true;
    }

    // ---------------------------------------------------------------------
    /**
     * Draws this node.
     *
     * @param  canvas     component in which drawing occurs.
     * @param  g          graphics context for drawing.
     * @param  m          viewing transformation.
     * @param  drawLabels  whether labels have to be drawn.
     */
    public void draw(Component canvas, Graphics2D g, Matrix44 m, int drawLabels) {

	double scalex = m.scalex;
	double scaley = m.scaley;

	scaleBounds(m, g);

	DPoint3 p = new DPoint3(posX, posY, posZ);
	p.transform(m);

	double x = p.x - (width * scalex  / 2.);
	double y = p.y - (height * scaley / 2.);
	double w = width  * scalex;
	double h = height * scaley;

	drawNode(canvas, g, x, y, w, h, drawLabels);

	if (drawLabels > 0) {
	    Font font = g.getFont();

	    drawLabel(canvas, g, x, y, w, h, m, drawLabels);

	    g.setFont(font);
	}
    }

    /**
     * Draws this node.
     *
     * @param  canvas    component in which drawing occurs.
     * @param  g         graphics context for drawing.
     * @param  x         x-position of the labels bounding box.
     * @param  y         y-position of the labels bounding box.
     * @param  w         width  of the labels bounding box.
     * @param  h         height of the labels bounding box.
     * @param  drawLabel whether the label have to be drawn.
     */
    public void drawNode(Component canvas, Graphics2D g,
			 double x, double y, double w, double h,
			 int drawLabel)
    { }

    /**
     * Draws the node's label.
     *
     * @param  g         graphics context for drawing.
     * @param  nx        x-position of the nodes bounding box.
     * @param  ny        y-position of the nodes bounding box.
     * @param  nw        width  of the nodes bounding box.
     * @param  nh        height of the nodes bounding box.
     * @param  m         transformation from the world to canvas coordinates.
     * @param  drawLabel whether the label have to be drawn.
     */
    public void drawLabel(Component canvas, Graphics2D g, double nx, double ny,
			  double nw, double nh, Matrix44 m,
			  int drawLabel)
    {
	if (!properties.useDefaultLabel() && labelLines.length == 0)  return;

	double x = nx + nw / 2.;
	double y = ny + nh / 2.;

	int px = (int) x;
	int py = (int) y;

	int ch = (int) nh;
	if (ch < 1) {
	    ch = 1;
	}
	g.setColor(getTextColor());

	Object aliasSetting = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	    properties.useAntialiasedText() ? RenderingHints.VALUE_ANTIALIAS_ON
					       : RenderingHints.VALUE_ANTIALIAS_OFF);

	DDimension size = measureLabel(g, m);
	double textX = px - size.width / 2.;

	Font f = m.scaledFont(getFont());
	int defaultStyle = f.getStyle();
	int curStyle = 0;
	if (labelFontProperties!=null && labelFontProperties.length>0) {
	    curStyle = defaultStyle | labelFontProperties[0];
	    f = f.deriveFont(curStyle);
	}
	FontMetrics fm = g.getFontMetrics(f);

	double textY;

	if (labelPosition != BELOW) {
	    double fy = 0;
	    if (labelLines.length > 0) {
		fy = py - size.height / 2. + (double) fm.getHeight();
	    }
	    else {
		fy = py + (double) fm.getHeight() / 2.;
	    }
	    textY = fy - (double) fm.getDescent();
	}
	else {
	    textY = py + ch / 2. + (double) fm.getAscent() + 1.;
	}

	g.setFont(f);

	if (labelLines.length == 0) {
	    g.drawString(encodedStrings[0] + id, (int) textX, (int) textY);
	} else {
	    for (int i = 0; i < labelLines.length; i++) {
		if (labelFontProperties!=null) {
		    int newStyle = defaultStyle;
		    if (labelFontProperties.length>i) {
			newStyle |= labelFontProperties[i];
		    }
		    if (newStyle!=curStyle) {
			curStyle = newStyle;
			f = f.deriveFont(curStyle);
			g.setFont(f);
		    }
		}
		g.drawString(labelLines[i], (int) textX, (int) textY);
		textY += (double) fm.getHeight();
	    }
	}

	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasSetting);
    }

    // ---------------------------------------------------------------------
    /**
     * Calculates and returns the intersection point of the edge between
     * this node and <tt>adj</tt> with the border of this node.
     *
     * @param  adj      adjacent node.
     * @param  isSource <code>true</code> if this is the source point
     *                  of the edge, <code>false</code> otherwise.
     * @param  m        transformation from the world to canvas coordinates.
     * @param  g        graphics context (may be <code>null</code>).
     * @param  drawLabel whether the label of the node changes its bounds.
     */
    public DPoint3 intersectWithLineTo(DPoint3 adj, boolean isSource, Matrix44 m,
				       Graphics2D g, int drawLabel)
    {
	DPoint3 my = new DPoint3(posX, posY, posZ);
	my.transform(m);

	double scalex = m.scalex;
	double scaley = m.scaley;

	double x = my.x - (width * scalex / 2.);
	double y = my.y - (height * scaley / 2.);
	double z = my.z;

	double w = width * scalex;
	double h = height * scaley;

	if (dummy)  return new DPoint3(x + w / 2., y + h / 2., z);

	if (g != null) {
	    scaleBounds(m, g);
	}
	return edgeIntersection(adj, g, x, y, z, w, h, isSource, m, drawLabel);
    }

    /**
     * Calculates the edge intersection point for this node.
     *
     * @param  drawLabels whether label required
     */
    public DPoint3 edgeIntersection(DPoint3 adj, Graphics g,
				    double nx, double ny, double nz,
				    double nw, double nh,
				    boolean isSource, Matrix44 m,
				    int drawLabels)
    {
	return new DPoint3(nx, ny, nz);
    }

    /**
     * Measures the size of the node's label without drawing.
     */
    private DDimension measureLabel(Graphics g, Matrix44 m) {

	Font f = m.scaledFont(getFont());
	FontMetrics fm = g.getFontMetrics(f);
	int curStyle = 0;
	double w;
	double h;
	if (labelLines.length>0) {
	    h = 0;
	    w = 0;
	    for (int i = 0; i < labelLines.length; i++) {
		if (labelFontProperties!=null) {
		    int newStyle = 0;
		    if (labelFontProperties.length>i) {
			newStyle = labelFontProperties[i];
		    }
		    if (newStyle!=curStyle) {
			curStyle = newStyle;
			f = f.deriveFont(curStyle);
			fm = g.getFontMetrics(f);
		    }
		}
		h += (double) fm.getHeight();
		int lw = (int) (fm.getStringBounds(labelLines[i], g).getWidth() + .5);
		if (lw > w) {
		    w = lw;
		}
	    }
	}
	else {
	    h = fm.getHeight();
	    w = (int) ((fm.getStringBounds(encodedStrings[0] + id, g)).getWidth()+ .5);
	}
	return new DDimension(w, h);
    }

    // ---------------------------------------------------------------------
    /**
     * Stores the current bounding box.
     *
     * @see  #slide
     * @see  #scale
     */
    public void saveState() {
	savedPosition = new DPoint3(posX, posY, posZ);
	savedBoundingBox = new DDimension3(width, height, depth);
    }

    /**
     * Shifts this node. This requires that bounding box has been saved
     * by a previous call to <tt>saveState()</tt>.
     *
     * @param   afterShift   transformation applied after the shift.
     * @param   beforeShift  transformation applied to the saved position before the shift.
     * @param   dx           x-shift of the drag.
     * @param   dy           y-shift of the drag.
     *
     * @see  #saveState
     */
    public void slide(Matrix44 afterShift, Matrix44 beforeShift, int dx, int dy) {
	if (savedPosition == null)  return;

	DPoint3 pos = new DPoint3(savedPosition);

	pos.transform(beforeShift);
	pos.x += dx;
	pos.y += dy;

	pos.transform(afterShift);
	posX = pos.x;
	posY = pos.y;
	posZ = pos.z;
    }

    /**
     * Scales this node. This requires that bounding box has been saved
     * by a previous call to <tt>saveState()</tt>.
     *
     * @param  scalex  scaling factor in x-direction.
     * @param  scaley  scaling factor in y-direction.
     * @param  scalez  scaling factor in z-direction.
     *
     * @see  #saveState
     */
    public void scale(double scalex, double scaley, double scalez) {

	if (savedBoundingBox == null)  return;

	width  = scalex * savedBoundingBox.width;
	height = scaley * savedBoundingBox.height;
	depth  = scalez * savedBoundingBox.depth;
    }

    /**
     * Sets the label position. Possible values are 
     * the constants IN, CENTER, or BELOW.
     */
    public void setLabelPosition(int pos) {
        labelPosition = pos;
    }

    /**
     * Returns the current label position. Possible values are given
     * by the constants IN, CENTER, or BELOW.
     */
    public int getLabelPosition() {
        return labelPosition;
    }

    /**
     * Checks whether this node is visible, i.e. neither hidden nor
     * temporarily hidden.
     */
    public boolean isVisible() {
        return !hidden && !temporarilyHidden;
    }

    // ---------------------------------------------------------------------
    /**
     * Determines how much space the label requires and sets the bounds
     * if necessary.
     *
     * @param  m    transformation for the viewing parameters.
     * @param  g    graphics context (may be <code>null</code>).
     */
    public void scaleBounds(Matrix44 m, Graphics2D g) {

	if (labelPosition != IN)  return;

	if (g == null)  return;

	double scalex = m.scalex;
	double scaley = m.scaley;
	DDimension size = null;

	Object oldSetting =
	    g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	    properties.useAntialiasedText() ? RenderingHints.VALUE_ANTIALIAS_ON
					       : RenderingHints.VALUE_ANTIALIAS_OFF);

	size = measureLabel(g, m);

	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldSetting);

	DDimension	newSize = fitToLabel(size.width, size.height);

	newSize.width  += hMargin * 2 * scalex;
	newSize.height += vMargin * 2 * scaley;

	width  = newSize.width / scalex;
	height = newSize.height / scaley;
    }

    /**
     * Ensures that the node is at least as big as the given deminsions.
     */
    public DDimension fitToLabel(double w, double h) {
	return new DDimension(w, h);
    }

    public void setForeground(Color color) {
	foreground = color;
    }

    public Color getForeground() {
	return (foreground==null ? defaultColor : foreground);
    }

    public void setTextColor(Color color) {
	textColor = color;
    }

    /**
     * Returns the color to be used for rendering this node's label.
     */
    public Color getTextColor() {
        if (textColor!=null) {
            return textColor;
        }
        else if (background!=null && labelPosition!=BELOW) {
            return OutlineColor.outlineColor(background);
        }
        else {
            return defaultColor;
        }
    }

    // ---------------------------------------------------------------------
    /**
     * Allow only single operation.
     */
    public void setAllowedActions(int action) {
	allowedActions = action;
    }

    /**
     * Allow additional actions.
     */
    public void allowActions(int action) {
	allowedActions |= action;
    }

    /**
     * Disallow given actions.
     */
    public void disallowActions(int action) {
	allowedActions &= ALL - action;
    }

    /**
     * Returns bitset which indicates allowed actions for this node.
     */
    public int getAllowedActions() {
	return allowedActions;
    }

    /**
     * Checks if the action <tt>action</tt> can be applied on this component.
     */
    public boolean areAllowed(int action) {
	return ((allowedActions & action) == action);
    }

    // ---------------------------------------------------------------------
    /** Sets the horizontal margin between the label and the node's border. */
    public void setHMargin(int hmargin) {
	hMargin = hmargin;
    }

    /** Sets the vertical margin between the label and the node's border. */
    public void setVMargin(int vmargin) {
	vMargin = vmargin;
    }

    /** Returns the horizontal margin between the label and the node's border. */
    public int getHMargin() {
	return hMargin;
    }

    /** Returns the vertical margin between the label and the node's border. */
    public int getVMargin() {
	return vMargin;
    }

    // ---------------------------------------------------------------------
    /**
     * Returns true if this is a dummy node.
     */
    public boolean isDummyNode() {
	return dummy;
    }

    // ---------------------------------------------------------------------
    /**
     * Helper function for simple encryption of strings.
     */
    private static char[] xorChars(String s) {
	char[] c = s.toCharArray();
	if (c.length== 1) c[0] = (char)(c[0]^'q');
	return c;
    }

    private static String decodeString(char[] s) {
	int n = s.length;
	for (int i=0; i<n; i++) {
	    s[i] = (char)(s[i] ^ (i%5==0 ? '_' : i%5==1 ? '2' : i%5==2 ? '%' : i%5==3 ? 'D' : 'q'));
	}
	return (new String(s)).intern();
    }

}	// Node

// end of file
