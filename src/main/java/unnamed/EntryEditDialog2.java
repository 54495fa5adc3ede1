/*
 * Dialog for adding or editing one entry of the owner's list model, shown as separate name and
 * value fields. In pinned mode it stays non-modal, shows a pin toggle and appends each accepted
 * entry. In the other mode it is modal and replaces the item chosen by an earlier loadEntry call.
 * On confirm, actionPerformed joins the two fields with a space, normalizes the result through
 * EntryListDialog2, checks it against the model for duplicates and then writes it. The
 * selectedIndex field links loadEntry to these later checks.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

class EntryEditDialog2 extends SolsaVoDialog implements ActionListener {
    private JTextField nameField;
    private JTextField valueField;
    private JToggleButton pinToggle;
    /**
     * Chooses modality, whether the pin toggle exists, and whether confirming adds or replaces.
     */
    private boolean pinned;
    /**
     * Stays -1 until loadEntry runs; it is passed to hasDuplicate and, in unpinned mode, to
     * replaceItemAt.
     */
    private int selectedIndex = -1;
    final EntryListDialog2 owner;
    
    // encoded UI strings, decoded at class load
    private static String[] strings = { 
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
    };
    
    EntryEditDialog2(EntryListDialog2 this1, boolean pinned) {
        // The dialog is created non-modal, and only the unpinned mode switches it to modal below.
        super(this1.dialog, false);
        this.owner = this1;
        this.pinned = pinned;
        if (!this.pinned) {
            setModal(true); 
        }
        GBLPanel center = new GBLPanel();
        getContentPane().add(center);
        
        if (this.pinned) {
            // The toggle is built only in pinned mode; otherwise pinToggle stays null, which
            // actionPerformed checks before reading it.
            this.pinToggle = new DualIconToggleButton(null, IconLoader.getIcon(IconName.PIN), false, strings[0]);
            pinToggle.setToolTipText(strings[3]);
            pinToggle.setMargin(new Insets(0, 0, 0, 0));
            center.add(pinToggle, 512);
        }

        center.addLabel(strings[9], 523);
        // The same string serves as the visible label and as the text passed to the matching
        // NamedTextField.
        String labelStr = strings[2];
        center.addLabel(labelStr, 34305);
        nameField = new NamedTextField(30, labelStr);
        center.add(nameField, 3);
        labelStr = strings[6];
        center.addLabel(labelStr, 34305);
        center.addLabel(strings[4], 33793);
        valueField = new NamedTextField(labelStr);
        center.add(valueField, 3);
        // Both buttons report to this dialog, so their action commands are compared in
        // actionPerformed.
        center.addButtonPanel(strings[5], strings[1], 515, this);
        
        center.finish();
        setTitle(this.pinned ? strings[8] : strings[7]);
    }
    
    /**
     * Only the text fields are cleared; selectedIndex keeps its last value.
     */
    public void clearFields() {
        nameField.setText("");
        valueField.setText("");
        pack();
    }
    
    /**
     * Two reserved full names map to an empty name and a fixed value. Any other name is split at
     * its first space, so "abc def ghi" gives name "abc" and value "def ghi". A name with no space
     * fills only the name field.
     */
    public void loadEntry(int selected) {
        selectedIndex = selected;
        QualifiedName2 qn = (QualifiedName2)owner.model.getItem(selectedIndex);
        if (qn.fullName.equals(strings[15])) {
            nameField.setText("");
            valueField.setText(strings[16]);
        } else if (qn.fullName.equals(strings[17])) {
            nameField.setText("");
            valueField.setText(strings[14]);
        } else {
            int space = qn.fullName.indexOf(' ');
            if (space < 0) {
                nameField.setText(qn.fullName);
                valueField.setText("");
            } else {
                nameField.setText(qn.fullName.substring(0, space));
                valueField.setText(qn.fullName.substring(space + 1));
            }
        }
        // Repacks so the dialog size fits the newly loaded text.
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(strings[1])) {
            String name = nameField.getText().trim();
            String value = valueField.getText().trim();
            // Input is refused only when both trimmed fields are empty; one empty field is
            // accepted.
            if (name.equals("") && value.equals("")) {
                Dialogs.showErrorMessage(this, strings[13]);
                return;
            }
            try {
                // An empty value still leaves a trailing space in the joined text before
                // normalizeEntry sees it. Any AppException raised here or by the model calls is
                // shown with its message.
                QualifiedName2 newName = new QualifiedName2(EntryListDialog2.normalizeEntry(name + ' ' + value));
                // The index being edited is passed so the entry is not reported as a duplicate of
                // itself.
                if (owner.model.hasDuplicate(newName, selectedIndex)) {
                    Dialogs.showErrorMessage(this, strings[12]);
                    return;
                }
                if (pinned) {
                    owner.model.addItem(newName); 
                } else {
                    owner.model.replaceItemAt(selectedIndex, newName);
                }
            } catch (AppException ex) {
                Dialogs.showErrorMessage(this, strings[11] + ex.getMessage());
                return;
            }
            // A selected pin keeps the dialog open, so several entries can be added in a row.
            if (pinToggle != null && pinToggle.isSelected()) {
                return;
            }
            setVisible(false);
        } else if (command.equals(strings[10])) {
                setVisible(false);
        }
    }

    // simple string scrambling/unscrambling
    
    private static char[] scrambleChars(String v) {
        char[] c = v.toCharArray();
        // Only one-character input is flipped with 0x7F; longer arrays are returned unchanged.
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x7F);
        }
        return c;
    }
    
    private static String unscrambleString(char[] c) { 
        // XORs each char in place with a key picked by position modulo 5. For example, index 7
        // gives 7 % 5 = 2 and uses key 74.
        for (int i = 0, limit = c.length; i < limit; i++) {
            switch (i % 5) {
            case 0:
                c[i] = (char)(c[i] ^ 45);
                break;
            case 1:
                c[i] = (char)(c[i] ^ 62);
                break;
            case 2:
                c[i] = (char)(c[i] ^ 74);
                break;
            case 3:
                c[i] = (char)(c[i] ^ 117);
                break;
            default:
                c[i] = (char)(c[i] ^ 127);
                break;
            }
        }
        // Interning returns the canonical String instance, so equal texts share one object.
        return new String(c).intern();
    }
}
