package graphics.layout;

import flgl.util.DPoint;
import flgl.util.Matrix44;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

// class controlling the change of the view
// scrolling, zooming and rotating
class LayoutViewController {
	//Canvas on which the layout is displayed
	JComponent canvas;
	// View parameters
	private Dimension viewSize;		// view area dimensions
	private Rectangle visibleRect;
	int insetLeft, insetTop, innerWidth, innerHeight;
	private double logicalX, logicalY;	// logical position of visible left bottom corner of window
	private DPoint origin;		// position bottom left view origin in page
	private AngleElement angleElement;	// element for changing view orientation
	double baseScale, scale;		// logical units in view / logical units on page
		// baseScale = scale * layout.unitScale
	ScaleElement scaleElement;	// element for changing view scale
	ScrollElement scrollElement;	// element for scrolling the view window
	Matrix44 // 4*4 transformation matrixes
		forwardMatrix, inverseMatrix,
		scaleMatrix,
		translateMatrix, rotationMatrix, angleMatrix;
	private boolean upright;	// flag to indicate that no transformation of axes is needed
	private Image buffer;			// buffer image for double buffering
	private boolean positionPending;	// flag that position has to be set after the creation of buffer
	private double savedX, savedY;		// relative position factors applied once the canvas size is known

	private int fixedState, currentState;	// requested and current repaint state
	private boolean ready;
	private int [] pixelBuffer;
	final Layout layout;

	public LayoutViewController(Layout layout) {
		this.layout = layout;
		// View parameters
		viewSize = new Dimension(-1, -1);
		visibleRect = new Rectangle();
		origin = new DPoint(0, 0);
		baseScale = layout.unitScale;
		scale = 1.0;
		forwardMatrix = new Matrix44();
		inverseMatrix = new Matrix44();
		scaleMatrix = new Matrix44();
		translateMatrix = new Matrix44();
		rotationMatrix = new Matrix44();
		angleMatrix = new Matrix44();
		upright = true;
		fixedState = currentState = 1;
		ready = true;
		pixelBuffer = new int [(0)];

		// set scroll, zoom and view change elements
		angleElement = new ViewAngleElement(this, layout);
		scaleElement = new ViewScaleElement(this, layout);
		scrollElement = new ViewScrollElement(this, layout);

		angleElement.setAngles(0, -Math.PI / 2, null);

		// make matrixes
		scaleMatrix.matrix[0][0] = baseScale;
		scaleMatrix.matrix[1][1] = baseScale;
		scaleMatrix.matrix[2][2] = baseScale;
		scaleMatrix.matrix[3][3] = 1;

		translateMatrix.matrix[0][0] = 1;
		translateMatrix.matrix[1][1] = 1;
		translateMatrix.matrix[2][2] = 1;
		translateMatrix.matrix[3][3] = 1;
		// rotation is around !!! X-axis !!!
		rotationMatrix.setTo(translateMatrix);
		rotationMatrix.matrix[1][1] = rotationMatrix.matrix[2][2] = -1;
		rotationMatrix.matrix[2][1] = -(rotationMatrix.matrix[1][2] = 0);
		angleMatrix.setTo(translateMatrix);
		updateMatrices();
	}

	// Size the view around the current origin point
	void resizeToFit() {
		double width = layout.width * baseScale + 2 * innerWidth;
		double height = layout.height * baseScale + 2 * innerHeight;
		// Set the bounds of the coordinate plane. The origin
		// will not move. This applies the origin coordinates
		// to the new scroll pane.
		scrollElement.setSize(width, height, innerWidth, innerHeight);
		setPosition(origin.x, origin.y);
	}

	// update orientation and scrolling matrixes
	public void updateMatrices() {
		forwardMatrix.set(translateMatrix, scaleMatrix, rotationMatrix, angleMatrix);
		inverseMatrix.setInverse(translateMatrix, scaleMatrix, rotationMatrix, angleMatrix);
		forwardMatrix.scalex = baseScale;
		forwardMatrix.scaley = baseScale;
	}

	// get the graphics object for the actual page
	private Graphics2D createGraphics() {
		Graphics2D g = (Graphics2D) canvas.getGraphics();
		g.setFont(layout.font);
		if (buffer == null) ensureBuffer();
		Layout.setGraphic(g);
		return g;
	}

	public Graphics2D getBufferGraphics() {
		if (buffer == null) return null;
		Graphics2D g = (Graphics2D) buffer.getGraphics();
		g.setFont(layout.font);
		Layout.setGraphic(g);
		return g;
	}

	// move view to position
	public void moveTo(double x, double y) {
		// set logical origin to x and y
		logicalX = x / baseScale;
		logicalY = y / baseScale;
		double newX = (-logicalX - layout.left) * baseScale + innerWidth;
		double newY = (-logicalY + layout.top) * baseScale + innerHeight;
		// translate display origin
		layout.displayX -= origin.x - newX;
		layout.displayY -= origin.y - newY;
		// set new view origin
		origin.x = newX;
		origin.y = newY;
		translateMatrix.matrix[0][3] = origin.x;
		translateMatrix.matrix[1][3] = origin.y;
		updateMatrices();
		canvas.repaint();
	}

	// set logical position of origin
	void setPosition(double x, double y) {
		double newX = -(x - innerWidth) - layout.left * baseScale;
		double newY = -(y - innerHeight) + layout.top * baseScale;
		scrollElement.setPosition(newX, newY, null);
	}

	private void setPositionScaled(double x, double y, double xScale, double yScale) {
		setPosition(x + innerWidth * xScale, y + innerHeight * yScale);
		// if the canvas is not yet created it may not be known yet how big it will be
		// save the position until the canvas is revealed
		if (viewSize.width <= 0) {
			savedX = xScale;
			savedY = yScale;
		}
	}

	boolean ensureBuffer() {
		boolean isChanged = false;
		// check ViewSize
		Dimension d = canvas.getSize();
		if (d.width != viewSize.width || d.height != viewSize.height) {
			Insets insets = canvas.getInsets();
			insetLeft = insets.left;insetTop = insets.top;
			innerWidth = d.width - insets.left - insets.right;
			innerHeight = d.height - insets.top - insets.bottom;
			if (innerWidth < 0) innerWidth = 0;
			if (innerHeight < 0) innerHeight = 0;
			if (viewSize.width > 0) {
				setPosition(
					origin.x + (d.width - viewSize.width) / 2d,
					origin.y + (d.height - viewSize.height) / 2d);
			} else {
				if (positionPending) {
					setPositionScaled(origin.x, origin.y, savedX, savedY);
				} else {
					setPosition(
						0.5*(d.width - (layout.left + layout.right) * baseScale),
						0.5*(d.height + (layout.bottom + layout.top) * baseScale));
				}
			}
			viewSize.width = d.width;
			viewSize.height = d.height;
			visibleRect.setSize(d);
			buffer = null;
			isChanged = true;
		}
		if (buffer == null) {
			if (viewSize.width <= 0) viewSize.width = 1;
			if (viewSize.height <= 0) viewSize.height = 1;
			buffer = canvas.createImage(viewSize.width, viewSize.height);
		}
		return isChanged;
	}

	// change orientation of view
	void setRotation(double angle, double elevation) {
		rotationMatrix.matrix[1][1] =
		rotationMatrix.matrix[2][2] = -Math.cos(elevation + (Math.PI / 2));
		rotationMatrix.matrix[1][2] = -Math.sin(elevation + (Math.PI / 2));
		rotationMatrix.matrix[2][1] = -rotationMatrix.matrix[1][2];
		angleMatrix.matrix[0][0] =
		angleMatrix.matrix[1][1] = Math.cos(angle);
		angleMatrix.matrix[0][1] = -Math.sin(angle);
		angleMatrix.matrix[1][0] = -angleMatrix.matrix[0][1];
		updateMatrices();
		// check if upright
		upright = (Math.abs(angle) < 1e-9) && (Math.abs(elevation +(Math.PI / 2)) < 1e-9);
		if (canvas != null) canvas.repaint();
	}

	// recalculate scale
	private void rescale() {
		setScaleValue(scale);
	}

	// set actual scale
	void setScaleValue(double scale) {
		double oldBaseScale = baseScale;
		this.scale = scale;
		this.baseScale = scale*layout.unitScale;
		scaleMatrix.matrix[0][0] = baseScale;
		scaleMatrix.matrix[1][1] = baseScale;
		scaleMatrix.matrix[2][2] = baseScale;
		updateMatrices();
		resizeToFit();
		setPosition(
			viewSize.width/2.0 - (baseScale / oldBaseScale) * (viewSize.width/2.0 - origin.x),
			viewSize.height/2.0 - (baseScale / oldBaseScale) * (viewSize.height/2.0 - origin.y));
		if (canvas != null) canvas.repaint();
	}

	boolean setAdjusting(boolean adjusting) {
		boolean oldAdjusting = (currentState == 0);
		if (adjusting) {
			currentState = 0;
		} else {
			currentState = fixedState;
		}
		return oldAdjusting;
	}

	private void setState(int state) {
		if (fixedState == currentState) currentState = state;
		fixedState = state;
	}

	JComponent getCanvas() {
		return canvas;
	}

	// back to scale 1 with the layout centered in the view
	void resetView() {
		scaleElement.setScale(1.0, null);
		setPosition(
			0.5*(viewSize.width - (layout.left + layout.right) * baseScale),
			0.5*(viewSize.height + (layout.bottom + layout.top) * baseScale));
	}
}
