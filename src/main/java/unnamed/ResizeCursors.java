/*
 * Draws the gutter's images and custom cursors from one GraphicsKey. Images are built at device
 * scale through the GraphicsConfiguration, and cursors at the size the Toolkit reports as best.
 * refresh runs four builders in a fixed order (bar, octagon, pointer, arrow), each writing its own
 * fields, which the getters then return. The octagon builder sets scaledTriangleWidth before
 * drawTriangleMarks reads it to center the strokes. When the Toolkit reports no usable cursor
 * size, a builder stops before assigning its cursors, so they keep their earlier value, null on
 * the first build.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import solsavo.Drawing;

class ResizeCursors extends IntHolder {
	/**
	 * Each scaled width is its logical width times the integer factor scaleX / scaleY; for example
	 * a logical width of 8 with factor 2 gives 16.
	 */
	private int barWidth, scaledBarWidth, triangleWidth, scaledTriangleWidth;
	private Image barImage, triangleImage, triangleCrossImage, triangleSlashImage, arrowImage, paleArrowImage;
	private Cursor triangleCursor, triangleWhiteCursor, barCursor, barWhiteCursor, pointerCursor;
	
	/**
	 * Names handed to createCustomCursor: index 0 for the pointer, 1 for the bar, 2 for the white
	 * bar, 3 for the white octagon and 4 for the octagon.
	 */
	private static String[] cursorNames = {decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	
	ResizeCursors(GraphicsKey k) {
		// IntHolder gets null, and refresh then builds everything, so every image is set once
		// construction ends.
		super(null);
		refresh(k);
	}
	
	/**
	 * This can be called again with a new key. Every image is replaced, but a cursor is replaced
	 * only when the Toolkit gives a positive best size.
	 */
	public void refresh(GraphicsKey k) {
		createBarCursors(k.packed, k.color, k.configuration, k.toolkit, k.flag);
		createTriangleCursors(k.packed, k.color, k.configuration, k.toolkit, k.flag);
		createPointerCursor(k.packed, k.color, k.configuration, k.toolkit, k.flag);
		createArrowImages(k.packed, k.color, k.configuration, k.toolkit, k.flag);
	}

	/** The line mark (green tab), its width when drawn and in the image. */
	Image getHeaderImage() {
		return barImage;
	}

	int getHeaderWidth() {
		return barWidth;
	}

	int getHeaderImageWidth() {
		return scaledBarWidth;
	}

	/** The breakpoint marks (red octagon), their width when drawn and in the images. */
	int getIconWidth() {
		return triangleWidth;
	}

	int getIconImageWidth() {
		return scaledTriangleWidth;
	}

	/** A breakpoint set on a line with code. */
	Image getEpeIconImage() {
		return triangleImage;
	}

	/** A breakpoint that could not be set (crossed). */
	Image getBadKeyIconImage() {
		return triangleCrossImage;
	}

	/** A breakpoint not yet known to take (slashed). */
	Image getBadEpeIconImage() {
		return triangleSlashImage;
	}

	/** The debugger's current line (arrow) and a caller's line (pale arrow). */
	Image getHorizontalEdgeImage() {
		return arrowImage;
	}

	Image getVerticalEdgeImage() {
		return paleArrowImage;
	}

	/** The gutter's plain pointer. */
	Cursor getDefaultCursor() {
		return pointerCursor;
	}

	/** Adds and removes a breakpoint. */
	Cursor getHandCursor() {
		return triangleCursor;
	}

	Cursor getResizeCursor() {
		return triangleWhiteCursor;
	}

	/** Adds and removes a line mark. */
	Cursor getMoveCursor() {
		return barCursor;
	}

	Cursor getWaitCursor() {
		return barWhiteCursor;
	}
	
	private void createBarCursors(int size, Color accent, GraphicsConfiguration cfg, Toolkit toolkit, boolean unscaled) {
		// scaleY counts as 1 when the key's flag is set. factor uses integer division: scaleX 2
		// with scaleY 1 gives 2, and scaleX 2 with scaleY 2 gives 1.
		int scaleY = unscaled ? 1 : AwtSwingUtils.getScaleY(cfg);
		int scaleX = AwtSwingUtils.getScaleX(cfg);
		int factor = scaleX / scaleY;
		barWidth = ThemeSource.halfRoundUp(size);
		scaledBarWidth = barWidth * factor;
		int h = size * factor;
		barImage = cfg.createCompatibleImage(scaledBarWidth, h);
		// The inner size leaves room for the border on both sides; h 32 with a border of 2 gives
		// innerH 28.
		int border = Drawing.getLineWidth(h);
		int innerW = scaledBarWidth - 2 * border;
		int innerH = h - 2 * border;
		Graphics2D g = ThemeSource.createGraphics(barImage, true);
		ThemeSource.paintFolderTab(g, Color.GREEN, accent, scaledBarWidth, h, innerW, innerH, h, true);
		g.dispose();
		// Converts back to logical pixels for the cursor by dividing by scaleX.
		int bodyW = innerW / scaleX;
		int bodyH = innerH / scaleX;
		int tailH = h / scaleX;
		// Asks for a cursor a quarter larger than the tail, rounded; tailH 16 gives (80 + 2) / 4 =
		// 20.
		int pref = (5 * tailH + 2) / 4;
		Dimension best = toolkit.getBestCursorSize(pref, pref);
		// AWT reports 0 by 0 when the platform has no custom cursors. Returning here leaves both
		// bar cursors as they were.
		if (best.height <= 0 || best.width <= 0) return;
		
		BufferedImage img = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
		// Shrink the body to fit the cursor size the platform allows.
		if (bodyH > best.height) {
			bodyH = best.height;
			bodyW = ThemeSource.halfRoundUp(bodyH);
		}
		if (bodyW > best.width) {
			bodyW = best.width;
			bodyH = ThemeSource.doubleSize(bodyW);
		}
		// The tab's painted end is capped at twice the body height; tailH 16 with bodyH 6 gives
		// 12.
		int end = Math.min(tailH, 2 * bodyH);
		boolean antialias = !OsDetector.isWindows();
		g = ThemeSource.createGraphics(img, antialias);
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		g.fillRect(0, 0, best.width, best.height);
		ThemeSource.paintFolderTab(g, Color.GREEN, accent, best.width, best.height, bodyW, bodyH, end, false);
		ThemeSource.paintChevron(g, best.width, best.height, tailH, end);
		g.dispose();
		// The hot spot is the image center, rounded up; a 32-pixel cursor gives 16, and so does a
		// 31-pixel one.
		this.barCursor = toolkit.createCustomCursor(img, new Point((best.width + 1) / 2, (best.height + 1) / 2), cursorNames[1]);
		g.dispose();
		// Repeats the drawing with a white tab instead of a green one, for barWhiteCursor.
		BufferedImage imgB = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
		g = ThemeSource.createGraphics(imgB, antialias);
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		g.fillRect(0, 0, best.width, best.height);
		ThemeSource.paintFolderTab(g, Color.WHITE, accent, best.width, best.height, bodyW, bodyH, end, false);
		ThemeSource.paintChevron(g, best.width, best.height, tailH, end);
		g.dispose();
		this.barWhiteCursor = toolkit.createCustomCursor(imgB, new Point((best.width + 1) / 2, (best.height + 1) / 2), cursorNames[2]);
	}
	
	private void createTriangleCursors(int size, Color accent, GraphicsConfiguration cfg, Toolkit toolkit, boolean unscaled) {
		// Scale rules are the same as in createBarCursors.
		int scaleY = unscaled ? 1 : AwtSwingUtils.getScaleY(cfg);
		int scaleX = AwtSwingUtils.getScaleX(cfg);
		int factor = scaleX / scaleY;
		triangleWidth = ThemeSource.scaleThreeQuarters(size);
		scaledTriangleWidth = triangleWidth * factor;
		int h = size * factor;
		// The three images start identical; drawTriangleMarks, at the end, adds the strokes that
		// set the cross and slash images apart.
		triangleImage = cfg.createCompatibleImage(scaledTriangleWidth, h);
		triangleCrossImage = cfg.createCompatibleImage(scaledTriangleWidth, h);
		triangleSlashImage = cfg.createCompatibleImage(scaledTriangleWidth, h);
		int border = Drawing.getLineWidth(h);
		int innerW = scaledTriangleWidth - 2 * border;
		int innerH = h - 2 * border;
		Graphics2D g = ThemeSource.createGraphics(triangleImage, true);
		ThemeSource.paintOctagon(g, Color.RED, accent, scaledTriangleWidth, h, innerW, innerH, h, true);
		g.dispose();
		g = ThemeSource.createGraphics(triangleCrossImage, true);
		ThemeSource.paintOctagon(g, Color.RED, accent, scaledTriangleWidth, h, innerW, innerH, h, true);
		g.dispose();
		g = ThemeSource.createGraphics(triangleSlashImage, true);
		ThemeSource.paintOctagon(g, Color.RED, accent, scaledTriangleWidth, h, innerW, innerH, h, true);
		g.dispose();
		int bodyW = innerW / scaleX;
		// bodyH comes from the full height h, not the inner height, so the cursor request follows
		// the whole icon.
		int bodyH = h / scaleX;
		int tail = (bodyH * 5 + 2) / 4;
		Dimension best = toolkit.getBestCursorSize(tail, tail);
		// Without a usable size the cursors are skipped, but drawTriangleMarks still runs after
		// this block, so the images always get their marks.
		if (best.height > 0 && best.width > 0) {
			BufferedImage img = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
			if (bodyW > best.width) bodyW = best.height;
			if (bodyW > best.height) bodyW = best.height;
			int side = bodyW;
			boolean antialias = !OsDetector.isWindows();
			g = ThemeSource.createGraphics(img, antialias);
			g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
			g.fillRect(0, 0, best.width, best.height);
			// The octagon's painted end is capped at twice its side; bodyH 16 with side 6 gives
			// 12.
			int end = Math.min(bodyH, 2 * side);
			ThemeSource.paintOctagon(g, Color.RED, accent, best.width, best.height, bodyW, bodyW, end, false);
			ThemeSource.paintChevron(g, best.width, best.height, bodyH, end);
			// The hot spot is the rounded-up center, as for the bar cursors.
			this.triangleCursor = toolkit.createCustomCursor(img, new Point((best.width + 1) / 2, (best.height + 1) / 2), cursorNames[4]);
			g.dispose();
			// Repeats the drawing with a white octagon, for triangleWhiteCursor.
			BufferedImage imgB = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
			g = ThemeSource.createGraphics(imgB, antialias);
			g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
			g.fillRect(0, 0, best.width, best.height);
			ThemeSource.paintOctagon(g, Color.WHITE, accent, best.width, best.height, bodyW, bodyW, end, false);
			ThemeSource.paintChevron(g, best.width, best.height, bodyH, end);
			this.triangleWhiteCursor = toolkit.createCustomCursor(imgB, new Point((best.width + 1) / 2, (best.height + 1) / 2), cursorNames[3]);
			g.dispose();
		}
		drawTriangleMarks(innerW, innerH, h);
	}
	
	// Draws a diagonal stroke and its mirror onto the cross image, and the mirrored stroke alone onto the slash image.
	private void drawTriangleMarks(int innerW, int innerH, int h) {
		float[] px = new float[8];
		float[] py = new float[8];
		// The strokes fill a d by d square centered in the image, and w is their thickness, at
		// least 1; d 20 gives (20 + 3) / 6 = 3.
		int d = Math.min(innerW, innerH);
		int w = Math.max(1, (d + 3) / 6);
		int ax = (scaledTriangleWidth - d + 1) / 2;
		int ay = (h - d + 1) / 2;
		// Sets six corners of a band running from the square's top-left corner to its bottom-right
		// corner, w thick at each end.
		px[0] = ax;
		py[0] = ay;
		px[1] = px[0] + w;
		py[1] = py[0];
		px[2] = px[0] + d;
		py[2] = py[0] + d - w;
		px[3] = px[2];
		py[3] = py[2] + w;
		px[4] = px[3] - w;
		py[4] = py[3];
		px[5] = px[0];
		py[5] = py[0] + w;
		Graphics2D g = ThemeSource.createGraphics(triangleCrossImage, true);
		GeneralPath path = new GeneralPath();
		path.moveTo(px[0], py[0]);
		for (int i = 1; i < 6; i++) {
			path.lineTo(px[i], py[i]);
		}
		g.setColor(Color.BLACK);
		g.fill(path);
		// Flips each y about the square's middle, with py[0] reused as the temporary. With ax and
		// ay 0, d 20 and w 3, the ys go from 0,0,17,20,20,3 to 20,20,3,0,0,17, which turns the
		// band into one running from bottom-left to top-right.
		float swap = py[2];
		py[2] = py[5];
		py[5] = swap;
		py[0] = py[4];
		py[4] = py[1];
		py[1] = py[0];
		py[3] = py[4];
		path.reset();
		path.moveTo(px[0], py[0]);
		for (int i = 1; i < 6; i++) {
			path.lineTo(px[i], py[i]);
		}
		// g still targets the cross image, so the mirrored band is filled there as well as on the
		// slash image.
		Graphics2D g2 = ThemeSource.createGraphics(triangleSlashImage, true);
		g2.setColor(Color.BLACK);
		g.fill(path);
		g2.fill(path);
		g.dispose();
		g2.dispose();
	}
	
	private void createArrowImages(int size, Color accent, GraphicsConfiguration cfg, Toolkit toolkit, boolean unscaled) {
		int scaleY = unscaled ? 1 : AwtSwingUtils.getScaleY(cfg);
		int scaleX = AwtSwingUtils.getScaleX(cfg);
		// size becomes the image size in device pixels; 16 with factor 2 gives 32.
		size *= scaleX / scaleY;
		int border = Drawing.getLineWidth(size);
		// Starting half a line in keeps the outline stroke inside the left edge.
		float halfLine = border / 2.0f;
		float[] xs = new float[7];
		float[] ys = new float[7];
		// For size 32 and border 2, shaftOffset = (int) (16 − 2.84) = 13 and tipLength = (int) (32
		// − 1.42) = 30, which puts the tip at x 29 and the back of the head at x 16.
		int shaftOffset = (int) (size / 2.0f - 1.42 * border);
		int tipLength = (int) (size - border * 0.71);
		xs[0] = halfLine;
		xs[1] = xs[0];
		xs[2] = xs[0] + tipLength - border - shaftOffset;
		xs[3] = xs[2];
		xs[4] = xs[0] + tipLength - border;
		xs[5] = xs[2];
		xs[6] = xs[2];
		// The tip lies on the vertical middle, shifted half a pixel for an odd border width, so
		// that an odd-width stroke centered there covers whole pixels.
		ys[4] = size / 2.0f + (border & 1) / 2.0f;
		ys[3] = ys[4] + shaftOffset;
		ys[5] = ys[4] - shaftOffset;
		// Each edge of the shaft sits shaftWidth in from the head's top and bottom. shaftOffset 13
		// gives (26 + 1) / 3 = 9, so with the tip at y 16 the points run (1,12) (1,20) (16,20)
		// (16,29) (29,16) (16,3) (16,12).
		int shaftWidth = (shaftOffset * 2 + 1) / 3;
		ys[6] = ys[5] + shaftWidth;
		ys[0] = ys[6];
		ys[2] = ys[3] - shaftWidth;
		ys[1] = ys[2];
		ys[3] = ys[4] + shaftOffset;
		GeneralPath path = new GeneralPath();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < 7; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		path.closePath();
		// Antialiasing is used only for borders wider than one pixel.
		boolean antialias = border > 1;
		// The translucent image is cleared, filled with the highlight color and outlined in black
		// with a square-capped, mitered stroke as wide as the border.
		arrowImage = cfg.createCompatibleImage(size, size, Transparency.TRANSLUCENT);
		Graphics2D g = ThemeSource.createGraphics(arrowImage, antialias);
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		g.fillRect(0, 0, size, size);
		g.setColor(ThemeSource.highlightColor);
		g.fill(path);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(border, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2.0f));
		g.draw(path);
		g.dispose();
		// Draws the same path and outline again, filled with the pale highlight color.
		paleArrowImage = cfg.createCompatibleImage(size, size, Transparency.TRANSLUCENT);
		g = ThemeSource.createGraphics(paleArrowImage, antialias);
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		g.fillRect(0, 0, size, size);
		g.setColor(ThemeSource.paleHighlightColor);
		g.fill(path);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(border, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2.0f));
		g.draw(path);
		g.dispose();
	}

	private void createPointerCursor(int size, Color accent, GraphicsConfiguration cfg, Toolkit toolkit, boolean unscaled) {
		int scaleY = unscaled ? 1 : AwtSwingUtils.getScaleY(cfg);
		int scaleX = AwtSwingUtils.getScaleX(cfg);
		// Logical cursor size is size × factor / scaleX; for example 16 × 2 / 2 = 16.
		int side = size * (scaleX / scaleY) / scaleX;
		Dimension best = toolkit.getBestCursorSize(side, side);
		// Without a usable size, pointerCursor keeps its earlier value.
		if (best.height <= 0 || best.width <= 0) return;
		
		BufferedImage img = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = ThemeSource.createGraphics(img, !OsDetector.isWindows());
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		g.fillRect(0, 0, best.width, best.height);
		// The arrow fits the smaller of the cursor size and side, and is centered in the cursor
		// image.
		int d = Math.min(Math.min(best.width, best.height), side);
		int border = Drawing.getLineWidth(d);
		float halfLine = border / 2.0f;
		int shaftOffset = (int) (d / 2.0f - 1.42 * border);
		int tipLength = (int) (d - border * 0.71);
		float[] xs = new float[7];
		float[] ys = new float[7];
		xs[0] = (best.width - d + 1) / 2.0f + halfLine;
		xs[1] = xs[0];
		xs[2] = xs[0] + tipLength - border - shaftOffset;
		xs[3] = xs[2];
		xs[4] = xs[0] + tipLength - border;
		xs[5] = xs[2];
		xs[6] = xs[2];
		ys[4] = best.height / 2.0f + (border & 1) / 2.0f;
		ys[3] = ys[4] + shaftOffset;
		ys[5] = ys[4] - shaftOffset;
		int shaftWidth = (shaftOffset * 2 + 1) / 3;
		ys[6] = ys[5] + shaftWidth;
		ys[0] = ys[6];
		ys[2] = ys[3] - shaftWidth;
		ys[1] = ys[2];
		ys[3] = ys[4] + shaftOffset;
		GeneralPath path = new GeneralPath();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < 7; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		// The arrow is filled black, then outlined in white. fill closes the open path by itself,
		// so closePath only affects the outline.
		g.setColor(Color.BLACK);
		g.fill(path);
		path.closePath();
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(border, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2.0f));
		g.draw(path);
		// The hot spot is the arrow's tip.
		this.pointerCursor = toolkit.createCustomCursor(img, new Point((int) xs[4], (int) ys[4]), cursorNames[0]);
		g.dispose();
	}
	
	/**
	 * Only a one-character input is changed, by a fixed XOR; input of any other length comes back
	 * as is.
	 */
	private static char[] decodeChars(String str) {
		char[] data = str.toCharArray();
		if (data.length == 1) {
			data[0] ^= (char) 33;
		}
		return data;
	}
	
	/**
	 * XORs each character in place with one of five key values chosen by index modulo 5, then
	 * returns the interned string.
	 */
	private static String decodeString(char[] data) {
		for (int i = 0, n = data.length; i < n; i++)
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 47 : i % 5 == 1 ? 47 : i % 5 == 2 ? 33 : i % 5 == 3 ? 81 : 33));
		return new String(data).intern();
	}
}
