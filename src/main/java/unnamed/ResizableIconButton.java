/*
 * The button is sized from a reference component. Its preferred height is the reference's, and its
 * width equals that height while visible, or 0 while hidden. Any border is discarded in favour of
 * fixed 2-pixel insets, and the icon is resized to the inner area before each paint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

/**
 * A JButton which displays a ResizableIcon.
 * It uses another component to work out the default size, and
 * takes no width while it is not visible.
 */
public class ResizableIconButton extends JButton {

    private ResizableIcon icon;
    private Component reference;

    public ResizableIconButton(ResizableIcon resizableIcon, String s, Component component) {
        icon = resizableIcon;
        setIcon(icon);
        setRolloverEnabled(false);
        reference = component;
        getAccessibleContext().setAccessibleName(s);
    }

    public Dimension getPreferredSize() {
        Dimension result = reference.getPreferredSize();
        if(!isVisible()) {
            // A reference preferring 80x24 gives 0x24 while hidden; the else branch gives 24x24
            // while visible.
            result.width = 0;
        }
        else {
            result.width = result.height;
        }
        return result;
    }

    public Dimension getMaximumSize() {
        // Maximum equals preferred, so layouts cannot stretch the button past its square.
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        Dimension result = reference.getMinimumSize();
        // Unlike the preferred size, the minimum stays square even while hidden.
        result.width = result.height;
        return result;
    }

    public Insets getMargin() {
        return new Insets(0, 0, 0, 0);
    }

    public Insets getInsets() {
        return new Insets(2, 2, 2, 2);
    }

    public void setBorder(Border border) {
        // Any border passed in, including one set by the look and feel, is replaced by none.
        super.setBorder(null);
    }

    public void paintComponent(Graphics g) {
        Insets insets = getInsets();
        // With 2-pixel insets a 24x24 button sets the icon up at 20x20, before super paints it.
        icon.setup(
            getWidth() - insets.left - insets.right,
            getHeight() - insets.top - insets.bottom);
        super.paintComponent(g);
    }
}
