/*
 * Shows a floating dialog that describes whichever component most recently gained focus.
 * Activating registers a global AWT event listener and shows a lazily created dialog. Each event
 * passed back through forwardEvent rewrites the dialog's text area with the component, its
 * accessible name, button text and action command where present, and its parent's accessible name.
 * Deactivating removes the listener and hides the dialog, which is kept for reuse.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import solsavo.tool.SolsaVoDialog;

public class FocusInspector {
    /**
     * Starts false, so a first setActive(false) returns early and never touches the still-null
     * dialog.
     */
    private boolean active;
    private Component component;
    private JTextArea textArea;
    private JDialog dialog;
    private AWTEventListener listener;

    public FocusInspector(Component component) {
        this.listener = new GlobalEventForwarder(this);
        this.component = component;
    }

    private void describeEvent(AWTEvent event) {
        // 1004 is FocusEvent.FOCUS_GAINED; every other event reaching the listener is ignored.
        if (event.getID() != 1004) {
            return;
        }
        Component target = ((ComponentEvent) event).getComponent();
        StringBuilder buffer = new StringBuilder();
        buffer.append(FocusInspector.lookupKeys[7]);
        buffer.append(target.toString());
        // Button details sit inside this null check, so a button with no accessible context shows
        // only its toString.
        AccessibleContext accessibleContext = target.getAccessibleContext();
        if (accessibleContext != null) {
            buffer.append(FocusInspector.lookupKeys[2]);
            buffer.append(accessibleContext.getAccessibleName());
            if (target instanceof AbstractButton) {
                buffer.append(FocusInspector.lookupKeys[6]);
                buffer.append(((AbstractButton) target).getText());
                buffer.append(FocusInspector.lookupKeys[5]);
                buffer.append(((AbstractButton) target).getActionCommand());
            }
        }
        Component parent = target.getParent();
        // The parent label is appended even when the parent or its accessible context is missing;
        // only the name is skipped.
        buffer.append(FocusInspector.lookupKeys[4]);
        if (parent != null && parent.getAccessibleContext() != null) {
            buffer.append(FocusInspector.lookupKeys[3]);
            buffer.append(parent.getAccessibleContext().getAccessibleName());
        }
        // Replaces rather than appends, so the area shows only the latest focus change.
        this.textArea.setText(buffer.toString());
    }

    public void setActive(boolean active) {
        // A call with the current state does nothing, so the listener is never registered twice.
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (this.active) {
            AwtSwingUtils.addGlobalEventListener(this.listener, 52L);
            // Built, packed and positioned only on the first activation; later activations reshow
            // the same dialog where it was left.
            if (this.dialog == null) {
                this.dialog = this.createDialog();
                this.dialog.pack();
                this.dialog.setLocationRelativeTo(this.component);
            }
            this.dialog.setVisible(true);
        } else {
            AwtSwingUtils.removeGlobalEventListener(this.listener);
            this.dialog.setVisible(false);
        }
    }

    private JDialog createDialog() {
        JDialog dialog = SolsaVoDialog.createDialog(this.component, false);
        dialog.setTitle(FocusInspector.lookupKeys[0]);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        // Sets the text area that describeEvent writes to, so describeEvent depends on this having
        // run.
        this.textArea = new NotesTextArea(6, 40, FocusInspector.lookupKeys[0]);
        // BorderLayout treats a null constraint as CENTER, so the text area fills the content
        // pane.
        contentPane.add(this.textArea, null);
        return dialog;
    }

    /**
     * Static bridge that lets the forwarding listener reach the private describeEvent.
     */
    static void forwardEvent(FocusInspector inspector, AWTEvent event) {
        inspector.describeEvent(event);
    }

    private static String[] lookupKeys = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x5b;
        }
        return c;
    }
    /**
     * Each character is XORed with a key chosen by its index modulo 5; a single character first
     * gets an extra XOR in decodeChars.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 91;
                    break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        return new String(c).intern();
    }
}
