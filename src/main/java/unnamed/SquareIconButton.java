package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This kind of button appears square and has an icon instead of text.
 * The icon is provided in the constructor.
 *
 * This button's size corresponds to a component provided in the
 * constructor; the height of the referenced component is used
 * and the width is made equal to that of the height.
 * The margins are also based on this height.
 */
public class SquareIconButton extends JButton {
    private IconFactory icon;
    private Component sizeReference;

    /**
     * Initialize a new button with a given icon and command.
     *
     * @param actionCommand
     * The action command of this button.
     *
     * @param sizeReference
     * The component whose preferred height determines the size of this
     * button.
     *
     * @param icon
     * Used for actually drawing the icon for this button.
     *
     * @param toolTipText
     * A short description, also used as the accessible name.
     */
    public SquareIconButton(IconFactory icon,
            Component sizeReference,
            String actionCommand,
            String toolTipText) {
        super(icon);
        this.icon = icon;
        this.sizeReference = sizeReference;
        setBorder(null);
        setActionCommand(actionCommand);
        setToolTipText(toolTipText);
        AccessibleContext context = getAccessibleContext();
        context.setAccessibleName(toolTipText);
    }

    public Dimension getPreferredSize() {
        Dimension p = sizeReference.getPreferredSize();
        p.width = p.height;
        return p;
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * The margins are derived from the preferred height of the reference
     * component.
     */
    public Insets getMargin() {
        int margin = sizeReference == null ? 1
            : Math.max(1, sizeReference.getPreferredSize().height / 15);
        return new Insets(margin, margin, margin, margin);
    }

    /**
     * Always uses a raised bevel border; the argument is ignored.
     */
    public void setBorder(Border ignore) {
        super.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public boolean isOpaque() {
        return false;
    }

    public void update(Graphics g) {
        // Paint without clearing the background first.
        paint(g);
    }

    /**
     * When focused, draws a rectangle inside the insets in the look and
     * feel's focus color, or else black or white based on the button
     * color. Then paints the icon.
     */
    public void paintComponent(Graphics g) {
        if (hasFocus()) {
            Color color = UIManager.getDefaults().getColor(focusKey);

            if (color == null) {
                if ((getBackground().getRGB() & 0x808080) != 0) {
                    color = Color.BLACK;
                } else {
                    color = Color.WHITE;
                }
            }

            g.setColor(color);
            int line = Math.max(1, sizeReference.getPreferredSize().height / 15);
            Dimension size = getSize();
            Insets insets = getInsets();
            int width = size.width - insets.left - insets.right;
            int height = size.height - insets.top - insets.bottom;
            // Top
            g.fillRect(insets.left, insets.top, width, line);
            // Bottom
            g.fillRect(insets.left, insets.top + height - line, width, line);
            // Left
            g.fillRect(insets.left, insets.top, line, height);
            // Right
            g.fillRect(insets.left + width - line, insets.top, line, height);
        }

        Insets insets = getInsets();
        icon.setup(getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        icon.paintIcon(this, g, insets.left, insets.top);
    }

    private static String focusKey = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x65;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int xor;
            switch (i % 5) {
                case 0: xor = 38; break;
                case 1: xor = 7; break;
                case 2: xor = 84; break;
                case 3: xor = 32; break;
                default: xor = 101; break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
