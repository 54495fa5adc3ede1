/*
 * Draws a legend with two kinds of entries: node styles as filled boxes with text, and edge kinds
 * as short lines with arrowheads and labels. Bits of comparators.defaultZoom choose the options.
 * Bit 2 limits entries to those set in legendItems, 4 stacks the edge entries under the node
 * entries, 8 shrinks the font and 0x10 bolds it. Bits 0x40 and 0x20 double the box and edge line
 * widths, and 0x80 antialiases the text. scaleBounds sizes the box; draw calls it and then reuses
 * the same layout numbers.
 */
package unnamed;

import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import solsavo.viewer.flgl.MutableShapeNode;

class LegendNode extends MutableShapeNode
{
	/**
	 * Font scale used when bit 8 of defaultZoom asks for small labels.
	 */
	private static final double LABEL_SCALE = 0.7;
	/**
	 * Width of the widest node-style text, set by scaleBounds; draw uses it to place the edge
	 * column.
	 */
	int labelWidth;
	/**
	 * True when no row is counted; draw then paints only the node background.
	 */
	boolean empty;
	final Comparators comparators;
	
LegendNode(Comparators comparators)
{
	super(1, comparators.globalNodeProperties);
	this.comparators = comparators;
	setBackground(Color.WHITE);
}

@Override
public void scaleBounds(Matrix44 transform, Graphics2D graphics)
{
	// Without a graphics context there are no font metrics, so the bounds stay as they were.
	if(graphics == null) return;
	boolean hasLabels = (comparators.defaultZoom&2) != 0;
	boolean hideKey = (comparators.defaultZoom&4) != 0;
	boolean smallLabel = (comparators.defaultZoom&8) != 0;
	// antialiasSetting and maxLabel hold the transform's x and y scale. Pixel sizes are divided by
	// them at the end to give the stored bounding box.
	double antialiasSetting = transform.scalex;
	double maxLabel = transform.scaley;
	Font labelFont;
	if(smallLabel)
		labelFont = transform.scaledFont(getFont(), LABEL_SCALE);
	else
		labelFont = transform.scaledFont(getFont());

	//get max label width
	Object previousAntialias = null;
	boolean resetAntialias = false;
	// Text is measured with antialiasing off, and the previous hint is restored once measuring is
	// done.
	if(
	   graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING) !=
	   RenderingHints.VALUE_ANTIALIAS_OFF)
	{
		previousAntialias = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		resetAntialias = true;
	}
	FontMetrics metrics = graphics.getFontMetrics(labelFont);
	int subtypeCount = 0;
	int modifierCount = 0;
	// Counts rows for six flag pairs; bit i selects a node style and bit i*256 an edge kind. When
	// stacked, both kinds add to one column. Otherwise each column counts separately and the
	// taller one wins. Without bit 2 every pair counts, giving 12 rows stacked or 6 side by side.
	for(int iflag=1; iflag<=32; iflag*=2)
	{
		if(hideKey)
		{
			if(!hasLabels || (comparators.legendItems&iflag) != 0) subtypeCount++;
			if(!hasLabels || (comparators.legendItems&(iflag*256)) != 0) subtypeCount++;
		}
		else
		{
			if(!hasLabels || (comparators.legendItems&iflag) != 0) subtypeCount++;
			if(!hasLabels || (comparators.legendItems&(iflag*256)) != 0) modifierCount++;
		}
	}
	if(modifierCount > subtypeCount) subtypeCount = modifierCount;
	empty = subtypeCount == 0;
	// Each row is one font height, with half-height gaps between rows. For example, 3 rows give
	// 3+2*0.5 = 4 heights, and 0 rows give 0.
	double labelHeight = metrics.getHeight()*
			(subtypeCount + (subtypeCount-1 >= 0 ? subtypeCount-1 : 0)*.5);

	double labelWidth = 0;
	int bitValue = 1;
	for(int ilabel=0; ilabel<Comparators.nodeStyles.length; ilabel++,bitValue*=2)
	{
		if(hasLabels && (comparators.legendItems&bitValue) == 0) continue;
		double s = (int)(metrics.getStringBounds(Comparators.nodeStyles[ilabel].text, graphics).getWidth()+.5);
		if(s > labelWidth) labelWidth = s;
	}
	if(resetAntialias)
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousAntialias);

	this.labelWidth = (int)labelWidth;
	int HPAD = (metrics.getHeight()+2)/4, VPAD = HPAD;
	// rectWidth is the font height adjusted by the x/y scale ratio, so it equals the font height
	// when the scales are equal. The node box is two rectWidths wide, and text starts pad1 past
	// it.
	int rectWidth = (int)(metrics.getHeight()*antialiasSetting/maxLabel+.5);
	int pad1 = (rectWidth+1)/2, pad2 = (rectWidth+2)/4;
	labelWidth += rectWidth*2+pad1;
	int key1 = 0;
	bitValue = 256;
	for(int ikey=0; ikey<Comparators.edgeIcons.length; ikey++,bitValue*=2)
	{
		if(hasLabels && (comparators.legendItems&bitValue) == 0) continue;
		double s = (int)(metrics.getStringBounds(Comparators.edgeIcons[ikey].label, graphics).getWidth()+.5);
		if(s > key1) key1 = (int)s;
	}
	// Edge column width: the widest edge label plus a three-rectWidth line and pad1.
	double key2 = key1 + rectWidth*3+pad1;
	// When stacked, the width is the wider of the two columns. Side by side, the edge column plus
	// a rectWidth gap is added only when some edge row was counted.
	if(hideKey)
		labelWidth = (labelWidth > key2) ? labelWidth : key2;
	else
	{
		if(modifierCount > 0)
			labelWidth += key2 + rectWidth;
	}
	// Padding is added before fitting. Margins are added in transformed pixels, then the result is
	// divided by the scales.
	DDimension d = fitToLabel(labelWidth+pad2*2, labelHeight+VPAD*2);
	d.width += getHMargin()*2*antialiasSetting;
	d.height += getVMargin()*2*maxLabel;
	setBoundingBox(d.width/antialiasSetting, d.height/maxLabel);
}

@Override
public void draw(Component target, Graphics2D graphics, Matrix44 transform,
		int elementType)
{
	Stroke defaultStroke = graphics.getStroke();
	float lineWidth = 1;
	if((comparators.defaultZoom&0x40) != 0) lineWidth = 2;
	// The stroke width is scaled by the x scale and rounded, but never drops below the unscaled
	// width.
	float scaledLineWidth = Math.round(1.*lineWidth*transform.scalex);
	if(scaledLineWidth < lineWidth) scaledLineWidth = lineWidth;
	graphics.setStroke(new BasicStroke(scaledLineWidth));
	// Shapes are shifted by half the stroke width so that the stroke sits inside the rounded box
	// position.
	float inset = scaledLineWidth/2;
	boolean hasLabels = (comparators.defaultZoom&2) != 0;
	boolean hideKey = (comparators.defaultZoom&4) != 0;
	boolean smallLabel = (comparators.defaultZoom&8) != 0;
	double antialiasSetting = transform.scalex;
	double maxLabel = transform.scaley;
	// Re-measures with this graphics so that labelWidth and empty match the current font and
	// scale.
	scaleBounds(transform, graphics);
	DPoint3 p = getPosition3();
	p.transform(transform);
	double x = p.x-getWidth()*antialiasSetting/2;
	double y = p.y-getHeight()*maxLabel/2;
	drawNode(target, graphics, x, y, getWidth()*antialiasSetting, getHeight()*maxLabel, elementType);
	if(empty)
	{
		graphics.setStroke(defaultStroke);
		return;
	}
	// Element types of zero or below paint only the node itself.
	if(elementType > 0)
	{
		Font labelFont;
		if(smallLabel)
			labelFont = transform.scaledFont(getFont(), LABEL_SCALE);
		else
			labelFont = transform.scaledFont(getFont());
		FontMetrics metrics = graphics.getFontMetrics(labelFont);
		int halfHeight = (metrics.getHeight()+1)/2;
		int HPAD = (metrics.getHeight()+2)/4, VPAD = HPAD;
		int rectWidth = (int)(metrics.getHeight()*antialiasSetting/maxLabel+.5);
		int pad1 = (rectWidth+1)/2, pad2 = (rectWidth+2)/4;
		Font saveFont = graphics.getFont();
		graphics.setFont(labelFont);
		double subtypeLeft = x+(getHMargin()*antialiasSetting+pad2);
		double subtypeTop = y+(getVMargin()*maxLabel+VPAD), y1 = subtypeTop;
		int modifierLeft = (int)subtypeLeft + rectWidth*2+pad1;
		// When stacked, edge rows start at the left content edge; otherwise they start past the
		// node text plus a rectWidth gap.
		int modifierRight = (int)(hideKey ? subtypeLeft : modifierLeft+labelWidth+rectWidth);
		double key2 = modifierRight + rectWidth*3-pad1;
		int key3 = modifierRight + rectWidth*3+pad1;
		int labelAscent = metrics.getAscent();
		Stroke edgeStroke = null;
		for(int isubtype=0,bitValue=1; isubtype<Comparators.nodeStyles.length; isubtype++,bitValue*=2)
		{
			if(hasLabels && (comparators.legendItems&bitValue) == 0) continue;
			// legendRect and legendLine are static shapes on Comparators, reset and reused for
			// every entry.
			Comparators.legendRect.setRect(Math.round(subtypeLeft)+inset, Math.round(subtypeTop)+inset, rectWidth*2-lineWidth,
					metrics.getHeight()-lineWidth);
			graphics.setColor(Comparators.nodeStyles[isubtype].color);
			graphics.fill(Comparators.legendRect);
			graphics.setColor(Color.BLACK);
			graphics.draw(Comparators.legendRect);
			drawLabelText(graphics, Comparators.nodeStyles[isubtype].text, modifierLeft, (int)subtypeTop+labelAscent);
			subtypeTop += metrics.getHeight()*1.5;
		}
		// Side by side, edge rows restart at the top; when stacked, they continue below the node
		// rows.
		if(!hideKey) subtypeTop = y1;

		lineWidth = 1;
		if((comparators.defaultZoom&0x20) != 0) lineWidth = 2;
		scaledLineWidth = Math.round(1.*lineWidth*transform.scalex);
		if(scaledLineWidth < lineWidth) scaledLineWidth = lineWidth;
		graphics.setStroke(new BasicStroke(scaledLineWidth));
		inset = scaledLineWidth/2;
		for(int ikey=0,bitValue=256; ikey<Comparators.edgeIcons.length; ikey++,bitValue*=2)
		{
			if(hasLabels && (comparators.legendItems&bitValue) == 0) continue;
			EdgeKind info = Comparators.edgeIcons[ikey];
			graphics.setColor(info.color);
			// Dashed edges copy the current BasicStroke with dashes and gaps of 3×width. The saved
			// stroke is restored before the arrowhead is drawn, so the head is solid.
			if(info.dashed)
			{
				edgeStroke = graphics.getStroke();
				if(edgeStroke instanceof BasicStroke)
				{
					BasicStroke basic = (BasicStroke)edgeStroke;
					float width = basic.getLineWidth();
					graphics.setStroke(new BasicStroke(
							width, basic.getEndCap(), basic.getLineJoin(),
							basic.getMiterLimit(), new float[]{3*width, 3*width}, 0));
				}
			}
			double x2 = modifierRight + rectWidth*3;
			// For closed arrows the shaft stops pad1 short, ending exactly at key2 where the bar
			// is drawn.
			if(!info.openArrow) x2 -= pad1;
			x2 = Math.round(x2);
			double y2 = Math.round(subtypeTop+halfHeight);
			Comparators.legendLine.setLine(modifierRight+inset, y2+inset, x2+inset, y2+inset);
			graphics.draw(Comparators.legendLine);
			if(info.dashed)
				graphics.setStroke(edgeStroke);
			// The two slanted strokes meet at key2+pad1 to form the arrowhead tip, HPAD above and
			// below the shaft.
			Comparators.legendLine.setLine(key2+inset, y2+inset-HPAD, key2+inset+pad1, y2+inset);
			graphics.draw(Comparators.legendLine);
			Comparators.legendLine.setLine(key2+inset, y2+inset+HPAD, key2+inset+pad1, y2+inset);
			graphics.draw(Comparators.legendLine);
			if(!info.openArrow)
			{
				Comparators.legendLine.setLine(key2+inset, y2+inset-HPAD, key2+inset, y2+inset+HPAD);
				graphics.draw(Comparators.legendLine);
			}
			graphics.setColor(Color.BLACK);
			drawLabelText(graphics, info.label, key3, (int)subtypeTop+labelAscent);
			subtypeTop += metrics.getHeight()*1.5;
		}
		graphics.setFont(saveFont);
	}
	graphics.setStroke(defaultStroke);
}

private void drawLabelText(Graphics2D graphics, String antialias, int previousAntialias, int newAntialias)
{
	// Bit 0x80 picks antialiased text, and the caller's hint is restored after each string.
	boolean maxLabel = (comparators.defaultZoom&0x80) != 0;
	Object savedHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, maxLabel ?
			RenderingHints.VALUE_ANTIALIAS_ON :
			RenderingHints.VALUE_ANTIALIAS_OFF);
	graphics.drawString(antialias, previousAntialias, newAntialias);
	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHint);
}

@Override
public Font getFont()
{
	// Always resized to 12 points before bit 0x10 optionally makes it bold.
	Font f = super.getFont().deriveFont(12.f);
	if((comparators.defaultZoom&0x10) == 0) return f;
	return f.deriveFont(Font.BOLD);
}
}
