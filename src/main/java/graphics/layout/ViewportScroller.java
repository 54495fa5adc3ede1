package graphics.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A small overview of the scrolled area of a view: the rectangle of the
 * visible part (viewport) inside the rectangle of the whole content
 * (bounds). Dragging the viewport scrolls the view.
 */
public class ViewportScroller extends JComponent implements ScrollControl {
    boolean pressed;
    int grabX;
    int grabY;
    Rectangle viewport = new Rectangle();
    Rectangle bounds = new Rectangle();
    Color backgroundColor = Color.white;
    boolean showBounds;
    double dataWidth = 1;
    double dataHeight = 1;
    double viewWidth;
    double viewHeight;
    double positionX;
    double positionY;
    ScrollElement target;
    ViewportDragHandler dragHandler = new ViewportDragHandler(this);

    /**
     * @param width       preferred width.
     * @param height      preferred height (0 for the same as the width).
     * @param showBounds  whether the content bounds are outlined.
     */
    public ViewportScroller(int width, int height, boolean showBounds) {
	this.showBounds = showBounds;
	// A height of 0 or less makes the component square.
	setPreferredSize(new Dimension(width, height > 0 ? height : width));
	addMouseListener(new ViewportPressHandler(this));
	addMouseMotionListener(dragHandler);
    }

    public void setBackground(Color color) {
	super.setBackground(color);
	backgroundColor = color;
    }

    public void connect(ScrollElement element) {
	target = element;
    }

    public void setPosition(double offsetX, double offsetY) {
	positionX = offsetX;
	positionY = offsetY;
	repaint();
    }

    public void setSize(double width, double height, double viewWidth, double viewHeight) {
	// A size of 0 or less counts as 1, so the fit factor never divides by zero.
	dataWidth = width > 0 ? width : 1;
	dataHeight = height > 0 ? height : 1;
	this.viewWidth = viewWidth;
	this.viewHeight = viewHeight;
	repaint();
    }

    // the content rectangle, fitted into the component with the content's aspect ratio
    private void updateRectangles() {
	Insets in = getInsets();
	// The -1 keeps drawRect, which spans width+1 pixels, inside the insets.
	int w = getWidth() - in.left - in.right - 1;
	int h = getHeight() - in.top - in.bottom - 1;
	// If the component is too small, both rectangles keep their last values.
	if (w < 1 || h < 1) return;
	// One factor for both axes keeps the aspect ratio: w=99, h=49 and 200x100 content give f=0.49
	// and bounds 98x49.
	double f = Math.min(w / dataWidth, h / dataHeight);
	bounds.width = Math.max(1, (int) (dataWidth * f));
	bounds.height = Math.max(1, (int) (dataHeight * f));
	bounds.x = in.left + (w - bounds.width) / 2;
	bounds.y = in.top + (h - bounds.height) / 2;
	// While the mouse is pressed, the viewport stays where the drag put it and is not reset from
	// the stored position.
	if (!pressed) {
	    viewport.x = bounds.x + (int) (positionX * f);
	    viewport.y = bounds.y + (int) (positionY * f);
	    viewport.width = Math.max(1, (int) (viewWidth * f));
	    viewport.height = Math.max(1, (int) (viewHeight * f));
	}
    }

    protected void paintComponent(Graphics g) {
	updateRectangles();
	g.setColor(backgroundColor);
	g.fillRect(0, 0, getWidth(), getHeight());
	// A background with any of the top four bits of red, green or blue set gets black lines, a
	// darker one white.
	if ((backgroundColor.getRGB() & 0x00F0F0F0) != 0)
	    g.setColor(Color.black);
	else
	    g.setColor(Color.white);
	if (showBounds)
	    g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
	g.drawRect(viewport.x, viewport.y, viewport.width, viewport.height);
    }
}
