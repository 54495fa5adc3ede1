package unnamed;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane that asks for a share of its parent's size: the given
 * fractions of the parent's width and height, once the parent has a size.
 */
class ProportionalTabbedPane extends JTabbedPane {
    private final double widthShare;
    private final double heightShare;

    ProportionalTabbedPane(int tabPlacement, double widthShare, double heightShare) {
        super(tabPlacement);
        this.widthShare = widthShare;
        this.heightShare = heightShare;
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Container parent = getParent();
        // Falls back to the normal size before the parent has a size, or when a preferred size was
        // set explicitly.
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0 || isPreferredSizeSet()) {
            return size;
        }
        // Never below the minimum size, and fractions are truncated. Example: a parent of 800 x
        // 600 with shares 0.5 and 0.25 gives 400 x 150.
        return new Dimension(Math.max(getMinimumSize().width, (int) (parent.getWidth() * widthShare)),
                Math.max(getMinimumSize().height, (int) (parent.getHeight() * heightShare)));
    }
}
