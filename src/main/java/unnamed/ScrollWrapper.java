/*
 * Wraps one component in a BorderLayout panel that reports a preferred width of zero, so the
 * enclosing layout chooses the width while the height still follows the component. The layout
 * constraint is computed once at class load by decodeString applied to decodeChars.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScrollWrapper extends JPanel {

    private static String centerConstraint = decodeString(decodeChars(""));

    public ScrollWrapper(JComponent component) {
        setLayout(new BorderLayout());
        // An empty constraint is replaced by null, which BorderLayout places in the center;
        // otherwise the decoded text is passed as the constraint.
        this.add(component, centerConstraint.length() == 0 ? null : centerConstraint);
    }

    @Override
    public Dimension getPreferredSize() {
        // Only the width is zeroed; the height from the BorderLayout calculation is kept.
        Dimension size = super.getPreferredSize();
        size.width = 0;
        return size;
    }


    /**
     * A single-character input is XORed with a space; other lengths pass through unchanged.
     */
    private static char[] decodeChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ' ';
        }
        return chars;
    }

    /**
     * Keys cycle '~', '\025', 'e', ']' and ' ' by index mod 5. For example, index 6 gives 6 % 5 =
     * 1 and so key '\025'. The result is interned.
     */
    private static String decodeString(char[] value) {
        char[] chars = value;
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int i = index;
            char local = chars[i];
            int position = i % 5;
            char mask;
            switch (position) {
                case 0:
                    mask = '~';
                    break;
                case 1:
                    mask = '\025';
                    break;
                case 2:
                    mask = 'e';
                    break;
                case 3:
                    mask = ']';
                    break;
                default:
                    mask = ' ';
            }
            chars[i] = ((char) (local ^ mask));
        }

        return new String(chars).intern();
    }
}
