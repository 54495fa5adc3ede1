/*
 * Paints a square color swatch. Its preferred and minimum sizes copy the height of a shared label
 * and use it as the width. paintComponent clears the area to the background, then fills the inside
 * of the border with a paint built from the color and the fill percent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A square panel, as high as a label, that paints a color swatch inside
	a black outline. */
public class ColorSwatchPanel extends JPanel
{
public ColorSwatchPanel(Color color)
{
	// Passing false turns off double buffering for this panel.
	super(false);
	this.color = color;
	setBorder(
			BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(2, 2, 2, 2),
					BorderFactory.createLineBorder(Color.BLACK)
			)
	);
}

public void setFillPercent(int fraction)
{ fillPercent = fraction; }

@Override
public Dimension getPreferredSize()
{
	Dimension d = label.getPreferredSize();
	d.width = d.height;
	return d;
}

@Override
public Dimension getMinimumSize()
{
	Dimension d = label.getMinimumSize();
	d.width = d.height;
	return d;
}

@Override
public void paintComponent(Graphics graphics)
{
	// With no color, nothing is painted, not even the background.
	if(color == null) return;
	Rectangle r = getBounds();
	// getBounds is in parent coordinates, so the origin is reset to paint in local ones.
	r.x = r.y = 0;
	graphics.setColor(getBackground());
	graphics.fillRect(r.x, r.y, r.width, r.height);
	Insets insets = getInsets();
	r.x = insets.left;
	r.y = insets.top;
	r.width -= insets.left+insets.right;
	r.height -= insets.top+insets.bottom;
	((Graphics2D)graphics).setPaint(
			ColorUtils.createShadowScaled(
					color, r.x, r.y, r.width, r.height, fillPercent)
	);
	graphics.fillRect(r.x, r.y, r.width, r.height);
}

@Override
public void updateUI()
{
	// The shared label tracks look-and-feel changes, so the swatch size follows the current label
	// font.
	label.updateUI();
	super.updateUI();
}

static private JComponent label = new JLabel("");
private Color color;
private int fillPercent;
}
