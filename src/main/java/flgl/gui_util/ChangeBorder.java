/*
 * Swing border of fixed thickness that paints nothing until a color is set; changing the color
 * never changes the insets.
 */
package flgl.gui_util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A plain border of fixed thickness whose color can be changed, e.g. to
 * show that the component has the focus.
 */
public class ChangeBorder extends AbstractBorder {
    private int thickness;
    private Color color;

    public ChangeBorder(int thickness) {
	this.thickness = thickness;
    }

    public void setColor(Color color) {
	this.color = color;
    }

    public Color getColor() {
	return color;
    }

    public int getThickness() {
	return thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	if (color == null) return;
	Color old = g.getColor();
	g.setColor(color);
	// Draws thickness nested outlines, each one pixel further in; drawRect spans w+1 pixels, so
	// thickness 2 on 10x10 covers 10x10 and then 8x8.
	for (int i = 0; i < thickness; i++)
	    g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
	g.setColor(old);
    }

    public Insets getBorderInsets(Component c) {
	return new Insets(thickness, thickness, thickness, thickness);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
	// Fills the caller's Insets object and returns it.
	insets.left = insets.top = insets.right = insets.bottom = thickness;
	return insets;
    }
}
