/*
 * Scroll bar tied to a scroll pane, whose increments come from the viewport's view when that view
 * is Scrollable and whose visibility setVisibleForced can lock. It marks itself with a client
 * property set to TRUE.
 */
package unnamed;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

class ViewportScrollBar extends JScrollBar {
    /**
     * While false, plain setVisible calls do nothing.
     */
    private boolean visibilityAllowed; /* default true */
    private JScrollPane scrollPane;
    private static String clientPropertyKey = xorToString(xorToChars(""));

    ViewportScrollBar(int orientation, JScrollPane pane) {
        super(orientation);
        visibilityAllowed = true;
        scrollPane = pane;
        putClientProperty(clientPropertyKey, Boolean.TRUE);
    }

    public void setVisibleForced(boolean visible) {
        // Unlocks, applies, then locks in that state: after a forced hide, plain setVisible(true)
        // is ignored until a forced show.
        visibilityAllowed = true;
        setVisible(visible);
        visibilityAllowed = visible;
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visibilityAllowed) return;
        super.setVisible(visible);
    }

    @Override
    public int getUnitIncrement(int direction) {
        JViewport viewport = scrollPane.getViewport();
        if (viewport == null || !(viewport.getView() instanceof Scrollable)) {
            return super.getUnitIncrement(direction);
        } else {
            Scrollable scrollable = (Scrollable) viewport.getView();
            return scrollable.getScrollableUnitIncrement(viewport.getViewRect(), getOrientation(), direction);
        }
    }

    @Override
    public int getBlockIncrement(int direction) {
        JViewport viewport = scrollPane.getViewport();
        // Without a Scrollable view a block is the whole visible extent along this bar's
        // orientation, such as 300 for a vertical bar over a 300-pixel-high viewport.
        if (viewport == null) {
            return super.getBlockIncrement(direction);
        } else if (viewport.getView() instanceof Scrollable) {
            Scrollable scrollable = (Scrollable) viewport.getView();
            return scrollable.getScrollableBlockIncrement(viewport.getViewRect(), getOrientation(), direction);
        } else if (getOrientation() == JScrollBar.VERTICAL) {
            return viewport.getExtentSize().height;
        } else {
            return viewport.getExtentSize().width;
        }
    }

    /**
     * Only a one-character input is changed, XORed with 103.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 103;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            // Key cycles by index mod 5 over 'I', 'e', 'L', 'v', 'g'.
            chars[index] ^= index % 5 == 0 ? 'I' : index % 5 == 1 ? 'e' : index % 5 == 2 ? 'L' : index % 5 == 3 ? 'v' : 'g';
        }
        return new String(chars).intern();
    }
}
