/*
 * Dialog that collects a name, one of three mode radio buttons and a check box, then creates a
 * scratch file for the owning list dialog. On the command matching strings[2] it checks the name,
 * creates a temporary file in owner.owner.directory, puts a Selection at the head of
 * owner.owner.entries and into entriesByName, and calls save on owner.owner.owner. If save returns
 * false, these steps are undone in reverse order and the dialog stays open. The command matching
 * strings[0] only hides the dialog. Labels, titles and messages all come from the static strings
 * table.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class NewScratchFileDialog extends SolsaVoDialog implements ActionListener {
    final ListManagerDialog owner;
    private JTextField nameField;
    private JRadioButton modeRadioOne;
    private JRadioButton modeRadioTwo;
    private JRadioButton modeRadioThree;
    private JCheckBox flagCheckBox;
    private ButtonGroup radioGroup;

    NewScratchFileDialog(ListManagerDialog panel) {
        super(panel, true);
        owner = panel;
        setTitle(strings[13]);
        GBLPanel gblPanel = new GBLPanel();
        getContentPane().add(gblPanel);
        String label = strings[11];
        gblPanel.addLabel(" " + label, 34305);
        nameField = new NamedTextField(30, label);
        gblPanel.add(nameField, 3);
        modeRadioOne = new JRadioButton(strings[16]);
        gblPanel.add(modeRadioOne, 33793);
        modeRadioTwo = new JRadioButton(strings[12]);
        gblPanel.add(modeRadioTwo, 33793);
        modeRadioThree = new JRadioButton(strings[15]);
        gblPanel.add(modeRadioThree, 32769);
        flagCheckBox = new JCheckBox(strings[10]);
        gblPanel.add(flagCheckBox, 32769);
        // Grouping the three radio buttons means selecting one clears the others.
        radioGroup = new ButtonGroup();
        radioGroup.add(modeRadioOne);
        radioGroup.add(modeRadioTwo);
        radioGroup.add(modeRadioThree);
        // The dialog is passed as the button listener, so both buttons reach actionPerformed,
        // which tells them apart by their action command text.
        gblPanel.addButtonPanel(strings[14], strings[2], 515, this);
        // Defaults are set before finish and pack, so the first showing already has the second
        // radio button and the check box selected.
        resetForm();
        gblPanel.finish();
        pack();
    }

    private void resetForm() {
        nameField.setText("");
        modeRadioTwo.setSelected(true);
        flagCheckBox.setSelected(true);
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(NewScratchFileDialog.strings[2])) {
            String filenameText = nameField.getText();
            // An empty name shows a message and returns before any file or entry is created.
            if (filenameText.length() == 0) {
                Dialogs.showMessage(this, NewScratchFileDialog.strings[7]);
                return;
            }
            // A name already in entriesByName is refused, so the map never holds two entries under
            // one key.
            if (owner.owner.entriesByName.containsKey(filenameText)) {
                Dialogs.showMessage(this, NewScratchFileDialog.strings[9] + filenameText + NewScratchFileDialog.strings[4] + NewScratchFileDialog.strings[1]);
                return;
            }
            File file;
            try {
                // The temp-file prefix is strings[5] plus the name plus "___", which always gives
                // File.createTempFile the three characters it requires; for the name "notes" the
                // prefix ends in "notes___".
                file = File.createTempFile(NewScratchFileDialog.strings[5] + filenameText + "___", NewScratchFileDialog.strings[8], owner.owner.directory);
            } catch (IOException e) {
                Dialogs.showMessage(this, NewScratchFileDialog.strings[6] + e.getMessage());
                return;
            }
            // The entry is inserted at index 0 of the list and stored in the map, and the list
            // view is refreshed before save is called, so the new row is visible while saving
            // runs.
            Selection tableEntry = new Selection(filenameText, file);
            owner.owner.entries.add(0, tableEntry);
            owner.owner.entriesByName.put(filenameText, tableEntry);
            ScratchFilePanel.refreshList(owner);
            // The fourth save argument is true unless the third radio button is selected, and the
            // fifth is true only for the first radio button.
            boolean readOnly = !modeRadioThree.isSelected();
            boolean defaultMode = modeRadioOne.isSelected();
            if (!owner.owner.owner.save(filenameText, file, readOnly, defaultMode, flagCheckBox.isSelected())) {
                // Rollback after a failed save: the temp file is deleted or a warning shown, the
                // entry is removed from the map and the list, the view is refreshed, and the owner
                // receives the updated entries.
                FileUtil.deleteOrWarn(file, strings[3]);
                owner.owner.entriesByName.remove(filenameText);
                owner.owner.entries.remove(tableEntry);
                ScratchFilePanel.refreshList(owner);
                owner.owner.owner.updateEntries(owner.owner.getEntries());
                return;
            }
            // On success the dialog is hidden but not disposed, so it can be shown again.
            setVisible(false);
            return;
        }
        if (command.equals(NewScratchFileDialog.strings[0])) {
            setVisible(false);
        }
    }

    /**
     * Static helper that lets other classes in the package restore the form defaults.
     */
    static void resetForm(NewScratchFileDialog dialog) {
        dialog.resetForm();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * Same scheme as in the other classes, but with this class's own five masks, cycled by
     * position modulo 5.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 74;
                break;
            case 1:
                mask = 55;
                break;
            case 2:
                mask = 26;
                break;
            case 3:
                mask = 88;
                break;
            default:
                mask = 2;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    /**
     * Filled once during class initialisation and indexed by fixed positions throughout the
     * dialog.
     */
    private static String[] strings = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
}
