/*
 * Modal dialog that renames a Project by saving a copy under a new name in the same folder. show
 * picks a JFrame or JDialog owner from the parent's ancestor window, builds the layout and
 * displays the dialog. The button panel's actions come back through DelegatingActionListener to
 * handleAction. On the confirm command, the typed name is checked against a regular expression and
 * a copy is written with saveCopy. The old file is then deleted if the name changed, and
 * FileRemover is told the old file closed before the dialog is disposed.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public final class Controller extends SolsaVoDialog {

    private JTextField nameField;
    private Project target;

    /**
     * Dialog texts and the name pattern, indexed directly by buildLayout and handleAction; index
     * 11 is the regular expression a new name must match.
     */
    private static String[] messages;
    static {
        messages = new String[] {
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), 
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))
        };
    }

    private Controller(JFrame owner, Project target) {
        super(owner, true);
        this.target = target;
        buildLayout();
    }

    private Controller(JDialog owner, Project target) {
        super(owner, true);
        this.target = target;
        buildLayout();
    }

    public static void show(Component parent, Project target) {
        Controller window;
        Window w = AwtSwingUtils.getAncestorWindowOrDefault(parent);
        // Any other ancestor type, or no ancestor, falls back to a dialog with no owner.
        if (w instanceof JFrame) {
            window = new Controller((JFrame)w, target);
        }
        else if (w instanceof JDialog) {
            window = new Controller((JDialog)w, target);
        }
        else {
            window = new Controller((JFrame)null, target);
        }
        window.setLocationRelativeTo(parent);
        window.setVisible(true);
    }

    private void buildLayout() {
        setTitle(messages[4]);
        // Each show creates a new dialog, so closing it disposes of it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        GBLPanel root = new GBLPanel();
        getContentPane().add(root);
        // The label places the project's base name between two message texts.
        root.addLabel(messages[1] + target.getBaseName() + messages[5], 34305);
        nameField = new NamedTextField(messages[0]);
        root.add(nameField, 3);
        DelegatingActionListener listener = new DelegatingActionListener(this);
        root.addButtonPanel(messages[3], messages[2], 515, listener);
        root.finish();
        pack();
    }

    static void handleEvent(Controller controller, ActionEvent e) {
        controller.handleAction(e);
    }

    private void handleAction(ActionEvent e) {
        String command = e.getActionCommand();
        // Only this command renames. Apart from messages[12], which closes the dialog, any other
        // command is ignored.
        if (command.equals(messages[2])) {
            String name = nameField.getText();
            if (!name.matches(messages[11])) {
                Dialogs.showErrorMessage(this, messages[8]);
                return;
            }
            // The new file keeps the old file's folder and takes Project's extension; a file with
            // no parent folder cannot be renamed.
            File oldFile = target.getFile();
            File parent = oldFile.getParentFile();
            if (parent == null) {
                Dialogs.showErrorMessage(this, messages[10]);
                return;
            }
            File newFile = new File(parent, name + Project.getFileExtension());
            // If saveCopy fails, the dialog stays open. When the new file equals the old one,
            // nothing is deleted, and a failed delete only shows a message while the rename still
            // completes.
            if (target.saveCopy(newFile, this)) {
                if (!newFile.equals(oldFile) && !oldFile.delete()) {
                    Dialogs.showInformationMessage(this, messages[6] + oldFile.getAbsolutePath() + messages[7] + messages[9]);
                }
                // Fired even when the old file could not be deleted.
                FileRemover.fireFileClosed(oldFile);
                dispose();
            }
        }
        else if (command.equals(messages[12])) {
            dispose();
        }
    }

    static void handleAction(Controller controller, ActionEvent e) {
        controller.handleAction(e);
    }

    private static char[] prepareChars(String s) {
        // A one-character input gets an extra XOR with the mask before decodeString runs; longer
        // inputs pass through unchanged.
        int mask = 70;
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= mask;
        }
        return cs;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decodeString(char[] cs) {
        int key;
        for (int i = 0; i < cs.length; i++) {
            switch (i % 5) {
            case 0:
                key = 19;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 106;
                break;
            default:
                key = 70;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
