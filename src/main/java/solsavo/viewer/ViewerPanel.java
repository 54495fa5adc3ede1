package solsavo.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * ViewerPanel draws the main view of a ViewerRoot.
 */
class ViewerPanel extends JPanel implements ViewerDefaultSize, ViewerTransparency {
    final ViewerRoot root;

    ViewerPanel(ViewerRoot root) {
        super();
        this.root = root;
        // must do this for getToolTipText to be called
        setToolTipText("");
    }

    /**
     * Overridden so that this Viewer draws itself.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        root.paintMainView((Graphics2D)g, this);
    }

    /**
     * Refreshes the view upon addNotify if the root requests it.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (root.needsRefresh) {
            root.refreshView();
        }
    }

    @Override
    public void updateUI() {
        // Note: this method is called before the fields of this component are initialized. Therefore, all class fields
        // must be assumed to be invalid (even the root object!).
        super.updateUI();
        if (root != null && root.mainPanel != null) {
            root.refreshView();
            if (root.useFixedBorder) {
                root.mainPanel.setBorder(root.createFixedBorder());
            }
        }
    }

    public Dimension getViewerSize() {
        return root.getMainSize();
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        return root.getMainToolTipText(e);
    }

    /**
     * Returns <code>true</code> if the specified x and y coordinates contain a visible portion of the viewer.
     */
    @Override
    public boolean contains(int x, int y) {
        if (!super.contains(x, y)) {
            return false;
        }
        return root.contains(this, x, y);
    }

    /**
     * Sets whether the viewer is transparent.
     */
    public void setViewerTransparent(boolean transparent) {
        root.transparent = transparent;
    }
}
