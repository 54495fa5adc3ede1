/*
 * Base for internal frames placed on a DropTargetHost's desktop and kept in step with that host. A
 * drag or resize is bracketed by saveBounds and endResize. The bounds captured at the start are
 * compared at the end to decide whether to refresh the host, and while the drag runs
 * getPreferredExtent reports the larger of the old and new extents. A checked state is mirrored
 * into a lazily built MaskedCheckBoxMenuItem, and a highlighted state only repaints. The frame
 * always installs its own FrameController UI and SelectionBorder, and subclasses supply
 * handleAction and getBorderInsets and may override the empty hooks.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.InternalFrameUI;

import solsavo.viewer.Anchor;

public abstract class AnchoredFrame extends JInternalFrame 
        implements Anchor.AnchorComponent, SelectableItem {

    /**
     * Host whose desktopPane, gridEnabled, pointAdjuster and suppressRevalidate fields this frame
     * reads.
     */
    final DropTargetHost owner;
    /**
     * Bounds captured by saveBounds; null outside a saveBounds/endResize pair, which
     * getPreferredExtent and endResize rely on.
     */
    private Rectangle savedBounds;
    protected boolean highlighted;
    private boolean checked;
    private MaskedCheckBoxMenuItem checkBox;
    private Border wrappedBorder;
    private InternalFrameUI frameUi;
    /**
     * Label for the checkbox menu item, resolved once when the class loads.
     */
    private static String titleKey = decodeString(prepareChars(""));

    public AnchoredFrame(DropTargetHost owner) {
        super();
        this.owner = owner;
    }

    public boolean isLocked() {
        return false;
    }

    public JPanel getContentPanel() {
        return null;
    }

    public abstract void handleAction(ActionEvent e);

    public void saveBounds() {
        savedBounds = getBounds();
    }

    public void endResize() {
        // Only a real change of bounds triggers notifyChanged. Clearing savedBounds then ends the
        // drag, so getPreferredExtent falls back to the current bounds alone.
        if (savedBounds != null && !getBounds().equals(savedBounds)) {
            notifyChanged();
        }
        savedBounds = null;
        owner.desktopPane.revalidate();
    }

    public Point getPreferredExtent() {
        // Returns the bottom-right corner, taking the larger of the current and saved extents on
        // each axis; for example, saved 10,10,100x50 and current 40,0,30x20 give (110,60).
        Rectangle b = getBounds();
        int right = b.x + b.width;
        int bottom = b.y + b.height;
        if (savedBounds != null) {
            if (savedBounds.x + savedBounds.width > right) {
                right = savedBounds.x + savedBounds.width;
            }
            if (savedBounds.y + savedBounds.height > bottom) {
                bottom = savedBounds.y + savedBounds.height;
            }
        }
        return new Point(right, bottom);
    }

    public void notifyChanged() {
        owner.refreshDesktop();
    }

    public PointAdjuster getOwnerLayout() {
        PointAdjuster layout = null;
        // With the grid disabled, callers get null instead of an adjuster.
        if (owner.gridEnabled) {
            layout = owner.pointAdjuster;
        }
        return layout;
    }

    public void onShow() {
    }

    public abstract Insets getBorderInsets();

    /* What the frame's UI (FrameController, FrameDragHandler) calls while it is dragged. */

    public void markDragStart() {
        saveBounds();
    }

    public void markDragEnd() {
        endResize();
    }

    public void prepareResize() {
        onHide();
    }

    public void finishResize() {
        onShow();
    }

    public void refreshFrame() {
        onShow();
    }

    public PointAdjuster getPointAdjuster() {
        return getOwnerLayout();
    }

    /** The component that drags the frame besides its title bar: its label panel. */
    public Component getDragComponent() {
        return getContentPanel();
    }

    public void onHide() {
    }

    public void setHighlighted(boolean value) {
        // An unchanged value returns early, skipping the repaint.
        if (highlighted == value) {
            return;
        }
        highlighted = value;
        repaint();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // While the host's suppressRevalidate is set, moves skip revalidating the desktop pane.
        if (!owner.suppressRevalidate) {
            owner.desktopPane.revalidate();
        }
    }

    public void setAnchorBounds(int x, int y, int width, int height) {
        // Clamps the position so the frame's content, not its border, stays at least 5 pixels from
        // the left and 2 from the top; with a left inset of 3, x may not go below 2.
        Insets insets = getBorderInsets();
        int newX = Math.max(5 - insets.left, x);
        int newY = Math.max(2 - insets.top, y);
        setBounds(newX, newY, width, height);
    }

    public void setChecked(boolean value) {
        if (checked == value) {
            return;
        }
        // The host is refreshed before the field changes, and then the menu checkbox, if it has
        // been built, is kept in step.
        owner.refreshDesktop();
        checked = value;
        if (checkBox != null) {
            checkBox.setState(value);
        }
        repaint();
    }

    public boolean isChecked() {
        return checked;
    }

    public MaskedCheckBoxMenuItem getCheckBox() {
        // Built once, on first request, and seeded with the current checked state; later
        // setChecked calls keep it updated.
        if (checkBox == null) {
            checkBox = new MaskedCheckBoxMenuItem(titleKey, false);
            checkBox.setState(checked);
            checkBox.addActionListener(new SelectionToggleListener(this));
        }
        return checkBox;
    }

    @Override
    public boolean isOpaque() {
        // Only the selected frame reports itself as opaque.
        return isSelected();
    }

    @Override
    public void setBorder(Border border) {
        // The border passed in is ignored; one SelectionBorder is created per frame and reused.
        if (wrappedBorder == null) {
            wrappedBorder = new SelectionBorder();
        }
        super.setBorder(wrappedBorder);
    }

    @Override
    public void updateUI() {
        InternalFrameUI ui;
        // One FrameController is kept per frame and reinstalled on each look-and-feel change in
        // place of the look and feel's own UI.
        if (frameUi == null) {
            ui = new FrameController(this);
            frameUi = ui;
        }
        else {
            ui = frameUi;
        }
        setUI(ui);
    }

    protected FrameController getUi() {
        // The cast holds because updateUI only ever stores a FrameController in frameUi.
        return (FrameController)frameUi;
    }

    public DebugData createHelper() {
        return null;
    }

    public void onCheckChanged(boolean value) {
    }

    public void setUiTitle(String title) {
        getUi().setUiTitle(title);
    }

    public boolean isMoving() {
        return false;
    }

    static boolean checkedOf(AnchoredFrame frame) {
        return frame.checked;
    }

    private static char[] prepareChars(String s) {
        // A one-character input gets an extra XOR with the mask before decodeString runs; longer
        // inputs pass through unchanged.
        int mask = 62;
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= mask;
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int key;
        for (int j = 0; j < chars.length; j++) {
            switch (j % 5) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 62;
                break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }
}
