package solsavo.viewer.flgl;

import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.DDimension;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node drawn as a shape that can be changed: filled with its background
 * (or with a paint set for it) and outlined in its foreground color.
 */
public class MutableShapeNode extends Node {
    /** The node is drawn with no shape, only its label. */
    public static final int NONE = 0;
    /**
     * Any other shape value draws like NONE.
     */
    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int ELLIPSE = 3;

    /**
     * May be null; labels are then antialiased.
     */
    private final Node.GlobalProperties properties;
    private final int shape;
    private Paint fillPaint;

    public MutableShapeNode(int shape, Node.GlobalProperties properties) {
	super(properties);
	this.properties = properties;
	this.shape = shape;
    }

    public MutableShapeNode(GMLobject lobject, int shape, Node.GlobalProperties properties) {
	super(lobject, properties);
	this.properties = properties;
	this.shape = shape;
    }

    /** Sets a paint laid over the background, such as a texture; null for none. */
    public void setFillPaint(Paint paint) {
	fillPaint = paint;
    }

    /** Returns the outline of the node within the given box. */
    protected Shape createShape(double x, double y, double w, double h) {
	switch (shape) {
	case ROUND_RECTANGLE:
	    // The corner arc is a third of the shorter side, so a 90 by 60 box gets arc 20.
	    double arc = Math.min(w, h) / 3;
	    return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
	case ELLIPSE:
	    return new Ellipse2D.Double(x, y, w, h);
	case RECTANGLE:
	    return new Rectangle2D.Double(x, y, w, h);
	default:
	    return null;
	}
    }

    public void drawNode(Component canvas, Graphics2D g,
			 double x, double y, double w, double h,
			 int drawLabel) {
	Shape s = createShape(x, y, w, h);
	// With no shape nothing is drawn here; the label is drawn by drawLabel.
	if (s == null) return;
	Color background = getBackground();
	if (background != null) {
	    g.setColor(background);
	    g.fill(s);
	}
	// Drawn over the background, so a partly transparent paint lets the background show through.
	if (fillPaint != null) {
	    Paint old = g.getPaint();
	    g.setPaint(fillPaint);
	    g.fill(s);
	    g.setPaint(old);
	}
	Stroke old = g.getStroke();
	// The outline always uses the default 1-pixel stroke, whatever stroke the caller has set.
	g.setStroke(new BasicStroke());
	g.setColor(getForeground());
	g.draw(s);
	g.setStroke(old);
    }

    /** Sizes the node so that its label fits inside the shape. */
    public void scaleBounds(Matrix44 m, Graphics2D g) {
	if (g == null) return;
	FontMetrics fm = g.getFontMetrics(m.scaledFont(getFont()));
	// Limit -1 keeps trailing empty lines, so a label ending in a newline still reserves that
	// line's height.
	String[] lines = getLabel().split("\n", -1);
	double w = 0;
	for (int i = 0; i < lines.length; i++)
	    w = Math.max(w, (int) (fm.getStringBounds(lines[i], g).getWidth() + .5));
	DDimension d = fitToLabel(w, fm.getHeight() * lines.length);
	// The margins are scaled like the font metrics, and the box is divided back by the scale.
	// hMargin 3 at scalex 2 adds 12 pixels before dividing.
	d.width += getHMargin() * 2 * m.scalex;
	d.height += getVMargin() * 2 * m.scaley;
	setBoundingBox(d.width / m.scalex, d.height / m.scaley);
    }

    /** Draws the label lines centered inside the shape. */
    public void drawLabel(Component canvas, Graphics2D g, double nx, double ny,
			  double nw, double nh, Matrix44 m, int drawLabel) {
	String label = getLabel();
	// An empty label draws nothing, even though split would give one empty line.
	if (label.length() == 0) return;
	String[] lines = label.split("\n", -1);
	Font f = m.scaledFont(getFont());
	FontMetrics fm = g.getFontMetrics(f);
	// The caller's antialias hint is restored at the end.
	Object alias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	    properties == null || properties.useAntialiasedText() ? RenderingHints.VALUE_ANTIALIAS_ON
								   : RenderingHints.VALUE_ANTIALIAS_OFF);
	g.setFont(f);
	g.setColor(getTextColor());
	// Centres the text block. With nh 60, two lines of height 15 and ascent 12, the first baseline
	// is at ny + 27.
	double y = ny + (nh - fm.getHeight() * lines.length) / 2 + fm.getAscent();
	for (int i = 0; i < lines.length; i++) {
	    double w = fm.getStringBounds(lines[i], g).getWidth();
	    g.drawString(lines[i], (float) (nx + (nw - w) / 2), (float) y);
	    y += fm.getHeight();
	}
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, alias);
    }
}
