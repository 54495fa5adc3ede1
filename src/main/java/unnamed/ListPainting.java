package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/** Spacing and divider lines of the rows of the lists. */
final class ListPainting {

    private ListPainting() {
    }

    /** Extra height of a row for a font of the given height: a sixth of it, at least one pixel. */
    static int getRowPadding(int fontHeight) {
        // A 12-pixel font gets 2 pixels of padding; any font under 12 pixels still gets 1.
        return Math.max(1, fontHeight / 6);
    }

    /**
     * Draws a line along the bottom edge of a row (or along the top edge),
     * in a shade between the row's colors.
     */
    static void paintDivider(Graphics g, Component row, boolean bottom) {
        Color fg = row.getForeground();
        Color bg = row.getBackground();
        // A row lacking either color gets plain gray.
        if (fg == null || bg == null) {
            g.setColor(Color.GRAY);
        } else {
            // Two parts background to one part foreground: black on white gives (170, 170, 170).
            g.setColor(new Color((fg.getRed() + bg.getRed() * 2) / 3, (fg.getGreen() + bg.getGreen() * 2) / 3,
                    (fg.getBlue() + bg.getBlue() * 2) / 3));
        }
        // The last pixel row inside the row is its height minus one.
        int y = bottom ? row.getHeight() - 1 : 0;
        g.drawLine(0, y, row.getWidth() - 1, y);
    }
}
