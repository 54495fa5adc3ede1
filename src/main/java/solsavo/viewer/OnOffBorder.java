package solsavo.viewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * OnOffBorder is a _Border_ class that maintains visibility for another
 * _Border_ object. It simply keeps track of another _Border_ instance, but can
 * be turned on and off. When off, the border is neither painted nor opaque,
 * but its insets are still reported.
 */
public class OnOffBorder implements Border {

    /** The border being controlled. */
    private Border border;

    /** Whether it is visible. */
    private boolean visible;

    /** Called to set the border object, if there is one. */
    public void setBorder(Border border) {
        this.border = border;
    }

    /** Used to get inset information from border. */
    public Insets getBorderInsets(Component c) {
        if (border == null) {
            return new Insets(0, 0, 0, 0);
        }
        return border.getBorderInsets(c);
    }

    /** Indicates whether this border is opaque. */
    public boolean isBorderOpaque() {
        return isVisible() && border != null && border.isBorderOpaque();
    }

    /** Paints out the border that this delegate refers to. */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (isVisible() && border != null) {
            border.paintBorder(c, g, x, y, width, height);
        }
    }

    /** Changes border visibility. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Used to access border visibility.*/
    public boolean isVisible() {
        return this.visible;
    }
}
