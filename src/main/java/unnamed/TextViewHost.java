/*
 * Panel that paints one CodeView and handles its focus, cursor and accessibility. Focus traversal
 * steps along the owner's lineViews. Past either end it uses normal Swing traversal or, inside a
 * JDesktopPane, hands off to the owner's cell renderer. paintComponent can defer a full repaint
 * through a 100 ms timer. While the owner has an open frame, focus is judged by the cell renderer
 * rather than by Swing.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TextViewHost extends JPanel {
    protected boolean needsRelayout;
    protected long lastPaintTime;
    protected boolean pendingRepaint;
    protected DelayedAction2 repaintTimer;
    private boolean painting;
    private Cursor lastCursor;
    final CodeView codeView;

    TextViewHost(CodeView codeView) {
        super();
        this.codeView = codeView;
        this.setDoubleBuffered(codeView.owner.debugLayout);
        // Plain Tab no longer moves focus. Key code 9 is VK_TAB, modifier 2 is Ctrl and 3 is
        // Ctrl+Shift, set as the forward (0) and backward (1) traversal keys.
        if (codeView.owner.isAutoWrap()) {
            AwtSwingUtils.clearFocusTraversalKeys((Container) this);
            Set forwardFocusKeys = new HashSet();
            forwardFocusKeys.add(KeyStroke.getKeyStroke(9, 2));
            this.setFocusTraversalKeys(0, forwardFocusKeys);
            Set backwardFocusKeys = new HashSet();
            backwardFocusKeys.add(KeyStroke.getKeyStroke(9, 3));
            this.setFocusTraversalKeys(1, backwardFocusKeys);
        }

    }

    public void transferFocus() {
        // The search stops before the last view, so the last view finds no successor and falls
        // through to the code below.
        for(int editor = 0; editor < ((CodeView)this.codeView).owner.lineViewCount - 1; ++editor) {
            if (this.codeView == ((CodeView)this.codeView).owner.lineViews[editor]) {
                ((CodeView)this.codeView).owner.lineViews[editor + 1].editor.requestFocusInWindow();
                return;
            }
        }

        // With no JDesktopPane ancestor, ordinary Swing traversal runs. Otherwise the cell
        // renderer is told true when moving forward and false when moving backward.
        if (SwingUtilities.getAncestorOfClass(JDesktopPane.class, this) == null) {
            super.transferFocus();
        } else {
            ((CodeView)this.codeView).owner.cellRenderer.setEnabledFor(((CodeView)this.codeView).owner, true);
        }
    }

    public void transferFocusBackward() {
        // The search stops at index 1, so the first view has no predecessor and falls through.
        for(int index = ((CodeView)this.codeView).owner.lineViewCount - 1; index > 0; --index) {
            if (this.codeView == ((CodeView)this.codeView).owner.lineViews[index]) {
                ((CodeView)this.codeView).owner.lineViews[index - 1].editor.requestFocusInWindow();
                return;
            }
        }

        if (SwingUtilities.getAncestorOfClass(JDesktopPane.class, this) == null) {
            super.transferFocusBackward();
        } else {
            ((CodeView)this.codeView).owner.cellRenderer.setEnabledFor(((CodeView)this.codeView).owner, false);
        }
    }

    /** The undo history changed: assistive technology is told the text may have changed. */
    void historyChanged() {
        getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY, null, null);
    }

    public boolean isFocusable() {
        return true;
    }

    /**
     * Always opaque, so Swing paints nothing beneath this panel and paintComponent must cover the
     * clip area.
     */
    public boolean isOpaque() {
        return true;
    }

    /**
     * Only paintComponent runs, without borders or children, and the flag read by isPainting is
     * raised for just that call.
     */
    public void paint(Graphics g) {
        this.painting = true;
        this.paintComponent(g);
        this.painting = false;
    }

    public void setCursor(Cursor cursor) {
        Cursor focusOwner = cursor;
        // Only the default cursor is replaced: predefined cursor 3 is WAIT_CURSOR for a read-only
        // owner, and 2 is TEXT_CURSOR otherwise.
        if(cursor == Cursor.getDefaultCursor()) {
            if(((CodeView)this.codeView).owner.readOnly) {
                focusOwner = Cursor.getPredefinedCursor(3);
            } else {
                focusOwner = Cursor.getPredefinedCursor(2);
            }
        }

        // Compares by reference, so an unchanged cursor is not passed to Swing again.
        if(this.lastCursor != focusOwner) {
            this.lastCursor = focusOwner;
            super.setCursor(focusOwner);
        }
    }

    public Cursor getCursor() {
        // A non-null BusyCursor.getCurrent() overrides whatever cursor was set.
        Cursor top = BusyCursor.getCurrent();
        return top != null?top:super.getCursor();
    }

    protected void paintComponent(Graphics g) {
        Rectangle b = g.getClipBounds();
        // needsRelayout is consumed here. A partial clip within 100 ms of lastPaintTime marks
        // pendingRepaint and starts the timer, which is created on first need. Example: 50 ms
        // after the last paint, a 200x20 clip in a 400x300 panel starts the timer.
        if(this.needsRelayout) {
            this.needsRelayout = false;
            if(System.currentTimeMillis() - this.lastPaintTime < 100L && (b.width < this.getWidth() || b.height < this.getHeight())) {
                this.pendingRepaint = true;
                if(this.repaintTimer == null) {
                    this.repaintTimer = new DelayedAction2(100, new RepaintListener2(this));
                }

                this.repaintTimer.start();
            } else {
                this.pendingRepaint = false;
            }
        } else if(this.pendingRepaint && b.width >= this.getWidth() && b.height >= this.getHeight()) {
            this.pendingRepaint = false;
        }

        CodeView.paintLines(this.codeView, b.x, b.y, b.width, b.height, true, g, 0, 0);
        ((CodeView)this.codeView).owner.resizing = true;
    }

    public void requestFocus() {
        if(this.isEnabled()) {
            super.requestFocus();
        }

    }

    public boolean hasFocus() {
        if(((CodeView)this.codeView).owner.frame != null && !((CodeView)this.codeView).owner.closed) {
            // Focus here means being the cell renderer's panel. If that differs from Swing's own
            // state, a FOCUS_GAINED (1004) or FOCUS_LOST (1005) event is dispatched so that
            // listeners catch up.
            boolean focusOwner = ((CodeView)this.codeView).owner.cellRenderer.getPanel() == this;
            boolean contract = super.hasFocus();
            if(focusOwner != contract) {
                this.dispatchEvent(new FocusEvent(this, focusOwner?1004:1005));
            }

            return focusOwner;
        } else {
            return super.hasFocus();
        }
    }

    public AccessibleContext getAccessibleContext() {
        if(this.accessibleContext == null) {
            this.accessibleContext = new AccessibleTextView(this);
        }

        return this.accessibleContext;
    }

    public void notifyAccessible() {
        // historyChanged goes through getAccessibleContext and so creates the context. This method
        // does nothing until a context exists.
        if(this.accessibleContext == null) {
            return;
        }

        ((AccessibleTextView)this.accessibleContext).firePropertyChange(accessibleKey, (Object)null, (Object)null);
    }

    static boolean isPainting(TextViewHost host) {
        return host.painting;
    }

    // Single-character constants get an extra XOR before decoding
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x16;
        }

        return chars;
    }

    // Undoes the rotating five-key XOR applied to string constants
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 84;
                break;
            case 1:
                key = 123;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 112;
                break;
            default:
                key = 22;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private static String accessibleKey = xorDecode(xorChars(""));
}
