/*
 * Shows an int RGB value as a filled square whose side matches the height of a shared empty label.
 * A ColorPickClickListener is registered for mouse events on it. setValue3 stores the int and
 * builds the Color that paintComponent fills inside the border insets, and getValue2 returns the
 * stored int. The border is a lowered bevel when enabled and a darkened line when disabled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Displays a color in a small rectangle.
 */
class ColorSwatch extends JPanel implements ValueField {
	/**
	 * Shared by every swatch only to measure one text line's size; updateUI refreshes it so the
	 * sizes follow look-and-feel changes.
	 */
	private static JComponent sizeLabel = new JLabel("");
	Color color;
	private int colorValue;

	ColorSwatch() {
		// Sets the first border from the initial enabled state.
		updateBorder();
		addMouseListener(new ColorPickClickListener(this));
	}

	public void setEditable(boolean b) {
		super.setEnabled(b);
		// The border depends on isEnabled, so it must be rebuilt after each change.
		updateBorder();
	}

	protected void updateBorder() {
		Border border;
		if (isEnabled()) border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		else border = BorderFactory.createLineBorder(getBackground().darker(), 2);
		// A 2-pixel empty margin wraps the bevel or line border, so the insets used in
		// paintComponent include both.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), border));
	}

	public void setValue3(Object val) {
		colorValue = ((Integer)val).intValue();
		// new Color(int) drops the top 8 bits, so the swatch is always opaque: 0x80FF0000 paints
		// pure red, while getValue2 still returns the full int.
		color = new Color(colorValue);
		repaint();
	}

	public Object getValue2() {
		return colorValue;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = sizeLabel.getPreferredSize();
		// Makes the size square, so a label 16 pixels tall gives a 16x16 swatch.
		dim.width = dim.height;
		return dim;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension dim = sizeLabel.getMinimumSize();
		dim.width = dim.height;
		return dim;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Nothing is painted until setValue3 has run at least once.
		if (color == null) return;

		// getBounds is in parent coordinates, so x and y are reset to paint from the component's
		// own origin.
		Rectangle r = this.getBounds();
		r.x = 0;
		r.y = 0;
		g.setColor(getBackground());
		// Clears the whole area, border margin included, before the color is drawn inside the
		// insets.
		g.fillRect(r.x, r.y, r.width, r.height);
		Insets ins = getInsets();
		r.x = ins.left;
		r.y = ins.top;
		r.width -= ins.left + ins.right;
		r.height -= ins.top + ins.bottom;

		g.setColor(color);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	@Override
	public void updateUI() {
		sizeLabel.updateUI();
		super.updateUI();
	}
}
