package solsavo.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Scrollable;

/**
 * ScrollableViewerPanel implements scroll behavior. If the sole child of the ScrollableViewerPanel is a Scrollable,
 * this ScrollableViewerPanel will defer these behaviors to the child component. Otherwise the scroll behaviors are
 * provided by the root viewer.
 */
class ScrollableViewerPanel extends ViewerPanel implements Scrollable {
    final ViewerRoot root;

    private ScrollableViewerPanel(ViewerRoot root) {
        super(root);
        this.root = root;
    }

    /**
     * Returns the preferred scrollable viewport size.
     */
    public Dimension getPreferredScrollableViewportSize() {
        Scrollable scrollableChild = getScrollableChild();
        if (scrollableChild != null) {
            Dimension preferredSize = scrollableChild.getPreferredScrollableViewportSize();
            Insets insets = getInsets();
            preferredSize.width += insets.left + insets.right;
            preferredSize.height += insets.top + insets.bottom;
            return preferredSize;
        } else {
            return getPreferredSize();
        }
    }

    /**
     * Returns the scrollable block increment.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        Scrollable scrollableChild = getScrollableChild();
        if (scrollableChild != null) {
            return scrollableChild.getScrollableBlockIncrement(visibleRect, orientation, direction);
        } else {
            return root.getScrollableBlockIncrement(visibleRect, orientation, direction);
        }
    }

    /**
     * Specifies whether the ScrollableViewerPanel should have its height track the viewport height.
     */
    public boolean getScrollableTracksViewportHeight() {
        Scrollable scrollableChild = getScrollableChild();
        if (scrollableChild != null) {
            return scrollableChild.getScrollableTracksViewportHeight();
        } else {
            return root.getScrollableTracksViewportHeight();
        }
    }

    /**
     * Specifies whether the ScrollableViewerPanel should have its width track the viewport width.
     */
    public boolean getScrollableTracksViewportWidth() {
        Scrollable scrollableChild = getScrollableChild();
        if (scrollableChild != null) {
            return scrollableChild.getScrollableTracksViewportWidth();
        } else {
            return root.getScrollableTracksViewportWidth();
        }
    }

    /**
     * Returns the scrollable unit increment.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        Scrollable scrollableChild = getScrollableChild();
        if (scrollableChild != null) {
            return scrollableChild.getScrollableUnitIncrement(visibleRect, orientation, direction);
        } else {
            return root.getScrollableUnitIncrement(visibleRect, orientation, direction);
        }
    }

    /**
     * Returns this ScrollableViewerPanel's sole child if it is a Scrollable. If there is not exactly one child, or the
     * sole child is not a Scrollable, then <code>null</code> is returned.
     */
    public Scrollable getScrollableChild() {
        if (getComponentCount() != 1) {
            return null;
        }
        Component comp = getComponent(0);
        return comp instanceof Scrollable ? (Scrollable)comp : null;
    }

    ScrollableViewerPanel(ViewerRoot root, ViewerRootRunnable viewerrootrunnable) {
        this(root);
    }
}
