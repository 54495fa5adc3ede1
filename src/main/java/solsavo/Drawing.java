package solsavo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Vector drawing of the pictures the icons share, at any size.
 * <p>
 * Most methods draw into a square box (x, y, size) and take a second size,
 * the size of the whole icon, from which the outline width is worked out,
 * so that the pieces of one icon have the same line width. Shapes are
 * filled with the given paint and outlined in black.
 */
public class Drawing
{
	private Drawing()
	{
	}

	/** The width of an outline in an icon of the given size. */
	public static int getLineWidth(int size)
	{
		// One sixteenth of the size, rounded, at least 1: 24 gives 2, 40 gives 3.
		return Math.max(1, (size + 8) / 16);
	}

	/** The width of a bold line in an icon of the given size. */
	public static int getDoubleLineWidth(int size)
	{
		// One eighth of the size, rounded, at least 2: 32 gives 4.
		return Math.max(2, (size + 4) / 8);
	}

	/** The width of a heavy line (a separator) in an icon of the given size. */
	public static int getTripleLineWidth(int size)
	{
		// Three sixteenths of the size, rounded, at least 3: 32 gives 6.
		return Math.max(3, (size * 3 + 8) / 16);
	}

	/** The width of a (portrait) page of the given height. */
	public static int getPageWidth(int height)
	{
		// Four fifths of the height, rounded: 32 gives 26.
		return (height * 4 + 2) / 5;
	}

	/** Appends the segments of an iterator to a path, joined to its end or not. */
	public static void appendPath(GeneralPath path, PathIterator iterator, boolean connect)
	{
		path.append(iterator, connect);
	}

	/**
	 * The stroke is centred on the shape's edge, so shapes are inset by half the line width to
	 * keep their outline inside the box.
	 */
	private static Stroke outline(int lineWidth)
	{
		return new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	}

	/** Fills a shape with the paint and outlines it in black. */
	public static void fillAndOutline(Graphics2D g, Shape s, Paint paint, int lineWidth)
	{
		// The fill goes first so that the outline lies over its edge. g is left with the outline
		// stroke and black set.
		g.setPaint(paint);
		g.fill(s);
		g.setStroke(outline(lineWidth));
		g.setColor(Color.BLACK);
		g.draw(s);
	}

	private static int headLength(int size, float thickness)
	{
		// Half the head's width, which is 0.9 of the box times thickness, capped at the box: size
		// 32 and thickness 1 give 14.
		return Math.max(1, Math.round(Math.min(size, size * 0.9F * thickness) / 2.0F));
	}

	/**
	 * The length an arrow of {@link #drawArrow} has along its direction:
	 * the given fraction of the box, at least its head, at most the box.
	 */
	public static int getArrowLength(int size, int refSize, float thickness, float length)
	{
		int l = Math.min(size, Math.round(size * length));
		return Math.max(Math.min(size, headLength(size, thickness) + getLineWidth(refSize)), l);
	}

	/**
	 * Draws an arrow centred in the box (x, y, size): pointing right, or down
	 * when vertical; flipped points it the other way. thickness scales its
	 * width, length is the fraction of the box it spans (more than 1 fills it).
	 */
	public static void drawArrow(Graphics2D g, int x, int y, int size, int refSize, Paint paint,
			boolean vertical, boolean flipped, float thickness, float length)
	{
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		int len = getArrowLength(size, refSize, thickness, length);
		// Less half a line, so the outline of the head stays within the box across the arrow.
		float headHalf = Math.min(size, size * 0.9F * thickness) / 2.0F - half;
		float shaftHalf = headHalf * 0.45F;
		// Capped at the length less a line, so the shaft never runs backwards.
		float headLen = Math.min(len - lw, headLength(size, thickness));
		// Centred along the arrow, inset half a line at each end.
		float start = (size - len) / 2.0F + half;
		float end = start + len - lw;
		float mid = size / 2.0F;
		// The seven corners of the outline: the shaft's tail, the head's base, one barb, the tip,
		// the other barb and back. d runs along the arrow, p across it from the centre line.
		float[] d = { start, end - headLen, end - headLen, end, end - headLen, end - headLen, start };
		float[] p = { -shaftHalf, -shaftHalf, -headHalf, 0, headHalf, shaftHalf, shaftHalf };
		GeneralPath path = new GeneralPath();
		for(int i = 0; i < d.length; i++)
		{
			// Flipping mirrors the positions within the box, so the tip lands at the other end.
			float along = flipped ? size - d[i] : d[i];
			float px = vertical ? x + mid + p[i] : x + along;
			float py = vertical ? y + along : y + mid + p[i];
			if(i == 0)
				path.moveTo(px, py);
			else
				path.lineTo(px, py);
		}
		path.closePath();
		fillAndOutline(g, path, paint, lw);
	}

	/**
	 * Draws a bent arrow in the box (x, y, size): a band along an arc about
	 * the centre with a head at its end. The arc runs over the top from the
	 * left (or, unless down, up the left side from the bottom) so the head
	 * points down (right); mirrored flips it left to right, reversed puts the
	 * head at the other end. sweep is the part of a half turn the arc covers,
	 * radius the part of the half box it is away from the centre (both at
	 * most 1).
	 */
	public static void drawCurvedArrow(Graphics2D g, int x, int y, int size, int refSize,
			Paint paint, boolean mirrored, boolean reversed, boolean down, float thickness,
			float sweep, float radius)
	{
		int lw = getLineWidth(refSize);
		// The band is never thinner than one line.
		float band = Math.max(lw, size * 0.18F * thickness);
		float headHalf = band * 1.4F;
		// Leaves room for half the head and the outline inside the half box; the radius is then
		// kept at least the band's width.
		float r = (size / 2.0F - headHalf - lw) * Math.min(1.0F, radius);
		r = Math.max(r, band);
		// A negative extent turns clockwise on screen: from 180 over the top, or from 270 up the
		// left side.
		double extent = -180.0 * Math.min(1.0F, sweep);
		double startAngle = down ? 180.0 : 270.0;
		double cx = x + size / 2.0;
		// When down, the arc is moved down half its radius to centre the part drawn over the top.
		double cy = y + size / 2.0 + (down ? r / 2.0 : 0.0);
		Arc2D arc = new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, startAngle, extent, Arc2D.OPEN);
		// Butt caps end the band flat where the head's base joins it.
		Area shape = new Area(new BasicStroke(band, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND)
				.createStrokedShape(arc));
		double angle = Math.toRadians(reversed ? startAngle : startAngle + extent);
		Point2D tip = reversed ? arc.getStartPoint() : arc.getEndPoint();
		// The tangent at the end, pointing on along the arc (the arc turns clockwise).
		double dirX = reversed ? -Math.sin(angle) : Math.sin(angle);
		double dirY = reversed ? -Math.cos(angle) : Math.cos(angle);
		double headLen = headHalf * 1.2;
		GeneralPath head = new GeneralPath();
		// The base corners lie across the tangent, headHalf either side of the tip point; the
		// point lies headLen ahead.
		head.moveTo((float)(tip.getX() - dirY * headHalf), (float)(tip.getY() + dirX * headHalf));
		head.lineTo((float)(tip.getX() + dirX * headLen), (float)(tip.getY() + dirY * headLen));
		head.lineTo((float)(tip.getX() + dirY * headHalf), (float)(tip.getY() - dirX * headHalf));
		head.closePath();
		shape.add(new Area(head));
		if(mirrored)
			shape.transform(new AffineTransform(-1, 0, 0, 1, 2 * x + size, 0));
		fillAndOutline(g, shape, paint, lw);
	}

	/** Draws a check mark in the box (x, y, size). */
	public static void drawCheck(Graphics2D g, int x, int y, int size, int refSize, Paint paint)
	{
		// Corners as fractions of the box inset by half a line.
		float[][] pts = { { 0.08F, 0.55F }, { 0.24F, 0.40F }, { 0.40F, 0.56F }, { 0.78F, 0.12F },
				{ 0.93F, 0.27F }, { 0.41F, 0.86F } };
		drawPolygon(g, x, y, size, pts, paint, getLineWidth(refSize));
	}

	private static void drawPolygon(Graphics2D g, int x, int y, int size, float[][] pts,
			Paint paint, int lw)
	{
		// Fractions 0 to 1 map onto the box less a line, offset half a line, so the outline stays
		// inside.
		float inner = size - lw;
		float half = lw / 2.0F;
		GeneralPath path = new GeneralPath();
		for(int i = 0; i < pts.length; i++)
		{
			float px = x + half + pts[i][0] * inner;
			float py = y + half + pts[i][1] * inner;
			if(i == 0)
				path.moveTo(px, py);
			else
				path.lineTo(px, py);
		}
		path.closePath();
		fillAndOutline(g, path, paint, lw);
	}

	/** Draws a diagonal cross in the box (x, y, size); thickness scales its bars. */
	public static void drawCross(Graphics2D g, int x, int y, int size, int refSize, Paint paint,
			float thickness)
	{
		int lw = getLineWidth(refSize);
		// Bars are at least two lines thick.
		double bar = Math.max(lw * 2, size * 0.22 * thickness);
		double cx = x + size / 2.0;
		double cy = y + size / 2.0;
		// As long as the diagonal, so the rotated bars reach the corners before the clip below
		// cuts them to the box less half a line.
		double len = (size - lw) * Math.sqrt(2.0);
		Rectangle2D r = new Rectangle2D.Double(cx - len / 2, cy - bar / 2, len, bar);
		Area cross = new Area(AffineTransform.getRotateInstance(Math.PI / 4, cx, cy)
				.createTransformedShape(r));
		cross.add(new Area(AffineTransform.getRotateInstance(-Math.PI / 4, cx, cy)
				.createTransformedShape(r)));
		cross.intersect(new Area(new Rectangle2D.Double(x + lw / 2.0, y + lw / 2.0, size - lw,
				size - lw)));
		fillAndOutline(g, cross, paint, lw);
	}

	/**
	 * Draws a folder in the box (x, y, size): its back with the tab (in the
	 * highlight paint, or the body paint when there is none or plain is set)
	 * and its front, tilted when open. Returns the inside of the front.
	 */
	public static Rectangle drawFolder(Graphics2D g, int x, int y, int size, int refSize,
			Paint body, Paint highlight, boolean open, boolean plain)
	{
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		// The folder is three quarters of the box high and centred: size 32 gives 24, starting 4
		// down.
		int height = (size * 3 + 2) / 4;
		int top = y + (size - height) / 2;
		int tab = Math.max(lw * 2, (size + 4) / 8);
		int tabWidth = (size * 2 + 2) / 5;
		float left = x + half;
		float right = x + size - half;
		float bottom = top + height - half;
		GeneralPath back = new GeneralPath();
		back.moveTo(left, bottom);
		back.lineTo(left, top + half);
		back.lineTo(x + tabWidth, top + half);
		back.lineTo(x + tabWidth + tab, top + tab + half);
		back.lineTo(right, top + tab + half);
		back.lineTo(right, bottom);
		back.closePath();
		fillAndOutline(g, back, highlight == null || plain ? body : highlight, lw);
		// The front starts two tab heights down, below the tab's slope.
		int frontTop = top + tab * 2;
		GeneralPath front = new GeneralPath();
		if(open)
		{
			// When open, the front is a parallelogram: the top edge is moved right by skew, the
			// bottom right corner left by it.
			int skew = Math.max(lw, size / 6);
			front.moveTo(left, bottom);
			front.lineTo(left + skew, frontTop + half);
			front.lineTo(right, frontTop + half);
			front.lineTo(right - skew, bottom);
		}
		else
		{
			front.moveTo(left, bottom);
			front.lineTo(left, frontTop + half);
			front.lineTo(right, frontTop + half);
			front.lineTo(right, bottom);
		}
		front.closePath();
		fillAndOutline(g, front, body, lw);
		// One line in from the front's edges. For small sizes its width or height can be zero or
		// negative.
		return new Rectangle(x + lw, frontTop + lw, size - 2 * lw, top + height - frontTop - 2 * lw);
	}

	/** Draws a folder as {@link #drawFolder} does, with the text written on its front. */
	public static Rectangle drawTextFolder(Graphics2D g, int x, int y, int size, int refSize,
			Paint body, Paint highlight, boolean open, boolean plain, String text)
	{
		Rectangle r = drawFolder(g, x, y, size, refSize, body, highlight, open, plain);
		// An empty inside or text gets nothing written.
		if(text != null && text.length() > 0 && r.width > 0 && r.height > 0)
		{
			// The text fills at most 80% of the height and 90% of the width.
			Font font = scaleFontToFit(new Font(Font.SANS_SERIF, Font.BOLD, 12), text,
					r.height * 0.8, r.width * 0.9, g);
			FontRenderContext frc = g.getFontRenderContext();
			Rectangle2D b = font.createGlyphVector(frc, text).getVisualBounds();
			g.setFont(font);
			g.setColor(Color.BLACK);
			// Centred by the glyphs' visual bounds, measured from the baseline, so the ink rather
			// than the baseline sits in the middle.
			g.drawString(text, (float)(r.getCenterX() - b.getCenterX()),
					(float)(r.getCenterY() - b.getCenterY()));
		}
		return r;
	}

	/**
	 * Draws a floppy disk in the box (x, y, size): a body with a cut corner,
	 * a metal shutter with a slot at the top and a label at the bottom.
	 */
	public static void drawFloppy(Graphics2D g, int x, int y, int size, int refSize, Paint body,
			Color dark, Color light)
	{
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		// The cut corner is an eighth of the box, at least two lines.
		int cut = Math.max(lw * 2, size / 8);
		GeneralPath outline = new GeneralPath();
		outline.moveTo(x + half, y + half);
		outline.lineTo(x + size - cut - half, y + half);
		outline.lineTo(x + size - half, y + cut + half);
		outline.lineTo(x + size - half, y + size - half);
		outline.lineTo(x + half, y + size - half);
		outline.closePath();
		fillAndOutline(g, outline, body, lw);
		// The shutter leaves a fifth of the box at each side: size 32 gives 6 from the left and a
		// width of 20.
		int shutterLeft = x + (size + 2) / 5;
		int shutterWidth = size - (size + 2) / 5 * 2;
		int shutterHeight = (size * 3 + 4) / 8;
		Rectangle2D shutter = new Rectangle2D.Float(shutterLeft + half, y + half, shutterWidth - lw,
				shutterHeight - lw);
		fillAndOutline(g, shutter, light, lw);
		int slotWidth = Math.max(lw, shutterWidth / 4);
		g.setColor(dark);
		// The slot sits near the shutter's right edge, inside its outline.
		g.fillRect(shutterLeft + shutterWidth - lw - slotWidth - Math.max(1, lw), y + lw * 2, slotWidth,
				Math.max(1, shutterHeight - lw * 4));
		// The label runs from a line below the middle to a line above the bottom, an eighth in
		// from each side.
		int labelTop = y + size / 2 + lw;
		Rectangle2D label = new Rectangle2D.Float(x + (size + 4) / 8 + half, labelTop + half,
				size - (size + 4) / 8 * 2 - lw, y + size - lw - labelTop - lw);
		fillAndOutline(g, label, light, lw);
	}

	/**
	 * Draws a jar centred in the rectangle (x, y, w, h): the body, a label
	 * band covering labelPart of it and a lid.
	 */
	public static void drawJar(Graphics2D g, int x, int y, int w, int h, int refSize, Color body,
			Color label, Color lid, float labelPart)
	{
		int size = Math.min(w, h);
		// Areas under 4 pixels draw nothing.
		if(size < 4)
			return;
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		// The jar is three quarters of the square wide, centred in the width.
		int jarWidth = (size * 3 + 2) / 4;
		int left = x + (w - jarWidth) / 2;
		int top = y + (h - size) / 2;
		int lidHeight = Math.max(lw * 2, size / 5);
		// The lid is narrower than the body by the neck at each side.
		int neck = Math.max(lw, jarWidth / 8);
		Rectangle2D lidShape = new Rectangle2D.Float(left + neck + half, top + half,
				jarWidth - 2 * neck - lw, lidHeight - lw);
		fillAndOutline(g, lidShape, lid, lw);
		int bodyTop = top + lidHeight;
		int bodyHeight = size - lidHeight;
		float arc = jarWidth / 3.0F;
		RoundRectangle2D bodyShape = new RoundRectangle2D.Float(left + half, bodyTop + half,
				jarWidth - lw, bodyHeight - lw, arc, arc);
		// The band is painted between the fill and the outline, so the outline lies over its ends.
		g.setPaint(body);
		g.fill(bodyShape);
		// A labelPart above 1 counts as 1.
		int labelHeight = Math.round((bodyHeight - 2 * lw) * Math.min(1.0F, labelPart));
		g.setColor(label);
		g.fillRect(left + lw, bodyTop + (bodyHeight - labelHeight) / 2, jarWidth - 2 * lw,
				labelHeight);
		g.setStroke(outline(lw));
		g.setColor(Color.BLACK);
		g.draw(bodyShape);
	}

	/** Draws a beetle centred in the rectangle (x, y, w, h). */
	public static void drawBug(Graphics2D g, int x, int y, int w, int h, int refSize, Color color)
	{
		int size = Math.min(w, h);
		if(size < 4)
			return;
		int lw = getLineWidth(refSize);
		float left = x + (w - size) / 2.0F;
		float top = y + (h - size) / 2.0F;
		float cx = left + size / 2.0F;
		g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(Color.BLACK);
		// Three pairs of legs run from the centre line. They slant by -0.12, 0 and +0.12 of the
		// size, and are drawn first so the body covers their inner ends.
		for(int i = 0; i < 3; i++)
		{
			float ly = top + size * (0.42F + 0.18F * i);
			float dy = size * (0.12F * (i - 1));
			g.draw(new Line2D.Float(cx, ly, left + lw, ly + dy));
			g.draw(new Line2D.Float(cx, ly, left + size - lw, ly + dy));
		}
		// The antennae run from the head up to a line below the top.
		g.draw(new Line2D.Float(cx - size * 0.08F, top + size * 0.2F, cx - size * 0.22F, top + lw));
		g.draw(new Line2D.Float(cx + size * 0.08F, top + size * 0.2F, cx + size * 0.22F, top + lw));
		float bodyWidth = size * 0.56F;
		Ellipse2D bodyShape = new Ellipse2D.Float(cx - bodyWidth / 2, top + size * 0.3F, bodyWidth,
				size * 0.68F - lw);
		fillAndOutline(g, bodyShape, color, lw);
		float headSize = size * 0.3F;
		fillAndOutline(g, new Ellipse2D.Float(cx - headSize / 2, top + size * 0.14F, headSize,
				headSize * 0.8F), Color.DARK_GRAY, lw);
		g.setStroke(outline(lw));
		// Drawn last, over the body and the head.
		g.draw(new Line2D.Float(cx, top + size * 0.3F, cx, top + size * 0.98F - lw));
	}

	/** Draws a running figure centred in the rectangle (x, y, w, h). */
	public static void drawRunningMan(Graphics2D g, int x, int y, int w, int h, int refSize,
			Color color)
	{
		int size = Math.min(w, h);
		if(size < 4)
			return;
		int lw = getLineWidth(refSize);
		float left = x + (w - size) / 2.0F;
		float top = y + (h - size) / 2.0F;
		// Each row is a polyline of x, y fractions of the square.
		float[][] limbs = {
			{ 0.62F, 0.28F, 0.45F, 0.58F }, // body
			{ 0.45F, 0.58F, 0.62F, 0.74F, 0.55F, 0.95F }, // front leg
			{ 0.45F, 0.58F, 0.32F, 0.76F, 0.10F, 0.80F }, // back leg
			{ 0.58F, 0.34F, 0.78F, 0.46F, 0.90F, 0.36F }, // front arm
			{ 0.58F, 0.34F, 0.38F, 0.36F, 0.24F, 0.50F } }; // back arm
		GeneralPath path = new GeneralPath();
		for(int i = 0; i < limbs.length; i++)
		{
			path.moveTo(left + limbs[i][0] * size, top + limbs[i][1] * size);
			for(int j = 2; j < limbs[i].length; j += 2)
				path.lineTo(left + limbs[i][j] * size, top + limbs[i][j + 1] * size);
		}
		// The limbs are stroked at least two lines thick and outlined as one area, with the head
		// joined to them.
		Area figure = new Area(new BasicStroke(Math.max(lw * 2, size * 0.13F),
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(path));
		float head = size * 0.22F;
		figure.add(new Area(new Ellipse2D.Float(left + size * 0.62F, top + lw, head, head)));
		fillAndOutline(g, figure, color, lw);
	}

	/**
	 * Draws an open book centred in the rectangle (x, y, w, h): two pages
	 * (in page, shaded towards the spine in leftShade and rightShade) with
	 * lines of text.
	 */
	public static void drawOpenBook(Graphics2D g, int x, int y, int w, int h, int refSize,
			Color page, Color leftShade, Color rightShade, Color lines)
	{
		int size = Math.min(w, h);
		if(size < 4)
			return;
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		float left = x + (w - size) / 2.0F + half;
		float right = left + size - lw;
		float cx = (left + right) / 2.0F;
		// The pages take the middle two thirds of the height.
		float top = y + (h - size) / 2.0F + size / 6.0F;
		float bottom = y + (h + size) / 2.0F - size / 6.0F;
		float dip = size / 12.0F;
		for(int side = 0; side < 2; side++)
		{
			float outer = side == 0 ? left : right;
			GeneralPath sheet = new GeneralPath();
			sheet.moveTo(cx, top + dip);
			sheet.quadTo((cx + outer) / 2, top - dip, outer, top);
			sheet.lineTo(outer, bottom);
			sheet.quadTo((cx + outer) / 2, bottom - dip * 2, cx, bottom);
			sheet.closePath();
			// The shading runs from the page colour at the outer edge to the shade at the spine.
			g.setPaint(new java.awt.GradientPaint(outer, top, page, cx, top,
					side == 0 ? leftShade : rightShade));
			g.fill(sheet);
			g.setColor(lines);
			g.setStroke(new BasicStroke(Math.max(1, lw)));
			// One text line for every 8 pixels of size, at least one, spaced evenly in count + 1
			// gaps.
			int count = Math.max(1, size / 8);
			for(int i = 1; i <= count; i++)
			{
				float ly = top + dip + (bottom - top - dip * 2) * i / (count + 1);
				// Lines stop two lines short of the page's edges.
				float a = side == 0 ? outer + lw * 2 : cx + lw * 2;
				float b = side == 0 ? cx - lw * 2 : outer - lw * 2;
				g.draw(new Line2D.Float(a, ly, b, ly));
			}
			g.setStroke(outline(lw));
			g.setColor(Color.BLACK);
			g.draw(sheet);
		}
	}

	/**
	 * Draws a page of the box's height and page width in the box (x, y,
	 * size), at its left (align -1), centre (0) or right (1), with a turned
	 * down corner if dogEar is set. Returns the inside of the page below the
	 * corner and the whole inside of the page.
	 */
	public static Rectangle[] drawPage(Graphics2D g, int x, int y, int size, int refSize,
			Paint paint, boolean dogEar, int align)
	{
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		int width = getPageWidth(size);
		// align below 0 puts the page at the left, above 0 at the right, and 0 in the centre.
		int left = align < 0 ? x : align > 0 ? x + size - width : x + (size - width) / 2;
		// The corner is a quarter of the page width, at least two lines.
		int corner = dogEar ? Math.max(lw * 2, (width + 2) / 4) : 0;
		GeneralPath page = new GeneralPath();
		page.moveTo(left + half, y + half);
		page.lineTo(left + width - half - corner, y + half);
		page.lineTo(left + width - half, y + half + corner);
		page.lineTo(left + width - half, y + size - half);
		page.lineTo(left + half, y + size - half);
		page.closePath();
		fillAndOutline(g, page, paint, lw);
		if(dogEar)
		{
			GeneralPath fold = new GeneralPath();
			fold.moveTo(left + width - half - corner, y + half);
			fold.lineTo(left + width - half - corner, y + half + corner);
			fold.lineTo(left + width - half, y + half + corner);
			g.draw(fold);
		}
		// The first rectangle starts below the corner, or one line down when there is none.
		int below = Math.max(corner, lw);
		return new Rectangle[] {
			new Rectangle(left + lw, y + below + lw, width - 2 * lw, size - below - 2 * lw),
			new Rectangle(left + lw, y + lw, width - 2 * lw, size - 2 * lw) };
	}

	/**
	 * Draws a page as {@link #drawPage} does with lines of text in
	 * lineColor; dashed breaks the lines into words.
	 */
	public static void drawLinedPage(Graphics2D g, int x, int y, int size, int refSize,
			Paint paint, boolean dogEar, Color lineColor, int align, boolean dashed)
	{
		Rectangle[] r = drawPage(g, x, y, size, refSize, paint, dogEar, align);
		drawLines(g, r[0], getLineWidth(refSize), lineColor, dashed, 0);
	}

	/**
	 * Draws a lined page as {@link #drawLinedPage} does with a mark in
	 * numberColor before each line, as line numbers.
	 */
	public static void drawNumberedPage(Graphics2D g, int x, int y, int size, int refSize,
			Paint paint, boolean dogEar, Color numberColor, int align)
	{
		Rectangle[] r = drawPage(g, x, y, size, refSize, paint, dogEar, align);
		int lw = getLineWidth(refSize);
		int numbers = Math.max(lw, r[0].width / 4);
		// The text lines are indented past the marks.
		drawLines(g, r[0], lw, Color.GRAY, false, numbers + lw);
		g.setColor(numberColor);
		int step = lineStep(lw);
		// The same start and step as in drawLines, so each mark lines up with a text line.
		for(int ly = r[0].y + lw; ly + lw <= r[0].y + r[0].height - lw; ly += step)
			g.fillRect(r[0].x + lw, ly, numbers, lw);
	}

	/**
	 * A line and two gaps of its width.
	 */
	private static int lineStep(int lw)
	{
		return lw * 3;
	}

	private static void drawLines(Graphics2D g, Rectangle area, int lw, Color color, boolean dashed,
			int indent)
	{
		g.setColor(color);
		int step = lineStep(lw);
		int left = area.x + lw + indent;
		int right = area.x + area.width - lw;
		int row = 0;
		// Rows stop while a row and a gap still fit above the area's bottom.
		for(int ly = area.y + lw; ly + lw <= area.y + area.height - lw; ly += step, row++)
		{
			// Every third row is two thirds long.
			int end = row % 3 == 2 ? left + (right - left) * 2 / 3 : right;
			if(!dashed)
			{
				g.fillRect(left, ly, Math.max(0, end - left), lw);
				continue;
			}
			// Words are a quarter of the row, at least two lines, with gaps of two lines. The last
			// word is cut at the row's end.
			int word = Math.max(lw * 2, (right - left) / 4);
			for(int wx = left; wx < end; wx += word + lw * 2)
				g.fillRect(wx, ly, Math.min(word, end - wx), lw);
		}
	}

	/**
	 * Draws a spool of thread in the rectangle (x, y, w, h): the wound
	 * thread in the paint between two flanges.
	 */
	public static void drawSpool(Graphics2D g, int x, int y, int w, int h, int refSize, Paint paint)
	{
		int size = Math.min(w, h);
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		float left = x + (w - size) / 2.0F;
		float top = y + (h - size) / 2.0F;
		int flange = Math.max(lw * 2, size / 7);
		int inset = Math.max(lw, size / 6);
		Rectangle2D thread = new Rectangle2D.Float(left + inset + half, top + flange + half,
				size - 2 * inset - lw, size - 2 * flange - lw);
		fillAndOutline(g, thread, paint, lw);
		g.setColor(Color.BLACK);
		// Diagonal strokes every three lines, each rising one line.
		for(float ty = top + flange + lw * 3; ty < top + size - flange - lw; ty += lw * 3)
			g.draw(new Line2D.Float(left + inset + lw, ty, left + size - inset - lw, ty - lw));
		Paint wood = new Color(190, 140, 80);
		// The flanges are drawn after the thread, so they cover its ends.
		fillAndOutline(g, new Rectangle2D.Float(left + half, top + half, size - lw, flange - lw),
				wood, lw);
		fillAndOutline(g, new Rectangle2D.Float(left + half, top + size - flange + half, size - lw,
				flange - lw), wood, lw);
	}

	/**
	 * Draws a class box in the rectangle (x, y, w, h): filled in the current
	 * colour of g, its name compartment in the given colour.
	 */
	public static void drawUML(Graphics2D g, int x, int y, int w, int h, int refSize, Color color)
	{
		int lw = getLineWidth(refSize);
		float half = lw / 2.0F;
		Rectangle2D box = new Rectangle2D.Float(x + half, y + half, w - lw, h - lw);
		// Filled in g's current colour, which the caller sets.
		g.fill(box);
		int header = Math.max(lw * 2, h / 3);
		g.setColor(color);
		g.fill(new Rectangle2D.Float(x + half, y + half, w - lw, header));
		g.setStroke(outline(lw));
		g.setColor(Color.BLACK);
		g.draw(box);
		// Two lines split the box below the name compartment in half.
		float line1 = y + header + half;
		float line2 = y + header + (h - header) / 2.0F;
		g.draw(new Line2D.Float(x + half, line1, x + w - half, line1));
		g.draw(new Line2D.Float(x + half, line2, x + w - half, line2));
	}

	/**
	 * Returns the font scaled so that the text just fits the given height and
	 * width (a text without glyphs is fitted by its line height alone).
	 */
	public static Font scaleFontToFit(Font font, String text, double height, double width,
			Graphics2D g)
	{
		FontRenderContext frc = g.getFontRenderContext();
		Rectangle2D bounds = font.createGlyphVector(frc, text).getVisualBounds();
		double textHeight = bounds.getHeight();
		// Text without glyphs, such as an empty or blank string, has no visual height, so the line
		// height is used.
		if(textHeight <= 0)
		{
			LineMetrics lm = font.getLineMetrics(text, frc);
			textHeight = lm.getAscent() + lm.getDescent();
		}
		double scale = height / textHeight;
		// A zero width only leaves the height to fit.
		if(bounds.getWidth() > 0)
			scale = Math.min(scale, width / bounds.getWidth());
		// A scale that cannot be used returns the font unchanged.
		if(scale <= 0 || Double.isNaN(scale) || Double.isInfinite(scale))
			return font;
		// A 12-point text 9 high fitted to 18 becomes 24 points.
		return font.deriveFont((float)(font.getSize2D() * scale));
	}

	/** As above, for the font of that name and style. */
	public static Font scaleFontToFit(String name, int style, String text, int height, int width,
			Graphics2D g)
	{
		// Size 12 is only the starting point; the result depends on the scale.
		return scaleFontToFit(new Font(name, style, 12), text, height, width, g);
	}
}
