/*
 * A Swing border that outlines a SelectableItem in black: borderWidth rings when it is
 * highlighted, one ring when it is only selected, nothing otherwise. The insets always reserve the
 * full borderWidth, so the layout doesn't shift when the state changes. The border reports itself
 * non-opaque because it leaves the inset area unpainted in most states.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class SelectionBorder
    implements Border {

    private int borderWidth = 3;               //Border width for outer border for selected components

    SelectionBorder() {}

    public Insets getBorderInsets(Component component) {
        return new Insets(borderWidth, borderWidth, borderWidth, borderWidth);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        // Painting the border on any component that is not a SelectableItem throws InternalError.
        if (!(component instanceof SelectableItem)) throw new InternalError(errorMessage);
        SelectableItem selectable = (SelectableItem)component;
        if (!selectable.isSelected() && !selectable.isHighlighted()) return;
        Color oldcolor = graphics.getColor();
        graphics.setColor(Color.BLACK);
        final int THICK = (selectable.isHighlighted() ? borderWidth : 1);
        for (int i = 0; i < THICK; i++) {
            // Each pass draws one ring one pixel further in. For a 20x10 area with THICK 3, the
            // passes draw 19x9, 17x7 and 15x5 rectangles at offsets 0, 1 and 2, and the outer ring
            // covers all 20 columns.
            graphics.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
        }
        // Puts back the caller's color, since the same Graphics goes on to paint other things.
        graphics.setColor(oldcolor);
    }

    private static String errorMessage = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 125;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            chars[i] ^= "<9An}"
                    .charAt(i % 5);
        }
        return new String(chars).intern();
    }
    
}
