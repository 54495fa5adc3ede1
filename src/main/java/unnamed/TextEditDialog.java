/*
 * Shows a dialog with a single text field for editing a BreakpointEditor's label. The dialog is
 * built on the first show and reused afterwards. show loads the current label and refreshes the
 * title, then either reuses the existing dialog and field or builds them with a button panel wired
 * to TextEditButtonHandler. close disposes the dialog and forgets it, so the next show builds a
 * new one.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class TextEditDialog {
    private BreakpointEditor editor;
    private JDialog dialog;
    private JTextField textField;
    /**
     * The label as loaded by the most recent show; never null once show has run.
     */
    private String text;
    final DropTargetHost window;
    private static String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    TextEditDialog(DropTargetHost window, BreakpointEditor editor) {
        this.window = window;
        this.editor = editor;
    }

    public void show(Component parent) {
        this.text = this.editor.getLabel();
        // A null label becomes an empty string, so the field never receives null.
        if (this.text == null) {
            this.text = "";
        }
        // Reuse needs both references; once close has cleared dialog, the whole UI is built again.
        if (this.dialog != null && this.textField != null) {
            this.textField.setText(this.text);
            this.updateTitle();
            this.dialog.setVisible(true);
            return;
        }
        this.dialog = SolsaVoDialog.createDialog(parent, false);
        // Value 1 is HIDE_ON_CLOSE, so closing the window only hides it and the same dialog can be
        // shown again.
        this.dialog.setDefaultCloseOperation(1);
        this.updateTitle();
        Container textPanel = this.dialog.getContentPane();
        GBLPanel p = new GBLPanel();
        String label = encodedStrings[3];
        p.addLabel(label, 1539);
        // HashtagEditor receives this dialog and the same label text used for the caption above.
        this.textField = new HashtagEditor(this, true, label);
        this.textField.setText(this.text);
        p.add(this.textField, 3);
        textPanel.add(p);
        TextEditButtonHandler listener = new TextEditButtonHandler(this);
        // Button captions come from encodedStrings[1] and [2]; the handler gets this instance and
        // reaches its parts through the static getters.
        p.addButtonPanel(encodedStrings[1], encodedStrings[2], 515, listener);
        this.dialog.pack();
        this.dialog.setLocationRelativeTo(parent);
        this.dialog.setVisible(true);
    }

    public void updateTitle() {
        // Does nothing before the first show or after close.
        if (this.dialog == null) {
            return;
        }
        // The title is encodedStrings[0] followed by the node name as formatted by DropTargetHost.
        this.dialog.setTitle(encodedStrings[0] + DropTargetHost.formatName(this.editor.getNodeName()));
    }

    public void close() {
        if (this.dialog != null) {
            this.dialog.dispose();
        }
        // Clearing the reference forces a rebuild on the next show; a second close does nothing.
        this.dialog = null;
    }

    static JTextField getTextField(TextEditDialog editDialog) {
        return editDialog.textField;
    }

    static JDialog getDialog(TextEditDialog editDialog) {
        return editDialog.dialog;
    }

    static String getText(TextEditDialog editDialog) {
        return editDialog.text;
    }

    static BreakpointEditor getEditor(TextEditDialog editDialog) {
        return editDialog.editor;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
