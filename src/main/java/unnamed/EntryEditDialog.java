/*
 * A modal dialog that edits one SettingEntry of a FileSettingsEditor. It always has a name field
 * with a browse button, and in extended mode it also has a value field with its own browse button
 * and a checkbox. setEntry loads an existing entry, or null for a new one, before the dialog is
 * shown. Pressing the store command writes the result into the editor's table model. The browse
 * buttons create one FileChooserDialog on first use and keep it on the editor, and
 * FileChooserListener puts the chosen path into the field that folderMode selects.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class EntryEditDialog
extends SolsaVoDialog
implements ActionListener {
    
    //
    // Public methods
    //
    
    /**
     * Construct an EntryEditDialog.
     * @param dialog
     *     the owner dialog
     */
    EntryEditDialog(FileSettingsEditor settingsEditor, JDialog dialog) {
        // The dialog is built modal, so showing it blocks input to the owner dialog until it is
        // hidden.
        super(dialog, true);
        this.settingsEditor = settingsEditor;
        buildUi();
    }
    
    /**
     * Construct an EntryEditDialog.
     * @param frame
     *     the owner frame
     */
    EntryEditDialog(FileSettingsEditor settingsEditor, JFrame frame) {
        super(frame, true);
        this.settingsEditor = settingsEditor;
        buildUi();
    }
    
    /*
     * Construct the gui for this dialog.
     */
    private void buildUi() {
        // Starts with the new-entry title, and setEntry later replaces it with the same or the
        // edit title.
        setTitle(strings[0] + settingsEditor.modeLabel);
        GBLPanel gbl = new GBLPanel();
        getContentPane().add(gbl);
        String labelString = settingsEditor.extended
                               ? strings[10]
                               : strings[9];
        gbl.addLabel(labelString, 16896);
        nameField = new NamedTextField(30, labelString);
        gbl.add(nameField, 650);
        gbl.addButton(strings[5], 641, this);
        // The value field, its browse button and the checkbox are built only if extended is true
        // at construction time. Later code checks for null where it may run without them.
        if (settingsEditor.extended) {
            labelString = strings[12];
            gbl.addLabel(labelString, 16896);
            valueField = new NamedTextField(30, labelString);
            gbl.add(valueField, 522);
            // This button gets its own action command so that actionPerformed can tell it from the
            // name field's browse button, which shares its label.
            gbl.addButton(strings[5], 641, this)
                .setActionCommand(strings[7]);
            extraCheckBox = new JCheckBox(strings[11], true);
            gbl.add(extraCheckBox, 33281);
            updateCheckBox();
        }
        gbl.addButtonPanel(
            strings[13],
            strings[3],
            515,
            this);
        gbl.finish();
    }
    
    /**
     * Update the checkbox visibility.
     */
    public void updateCheckBox() {
        // Returns when the checkbox was never built because the editor was not extended when the
        // dialog was constructed.
        if (extraCheckBox == null) {
            return; // entry fields only
        }
        
        if (extraCheckBox.isVisible() == settingsEditor.extended) {
            return; // no change
        }
        
        // extended can change after construction, so the checkbox is shown or hidden to match, and
        // pack resizes the dialog for the change.
        extraCheckBox.setVisible(settingsEditor.extended);
        pack();
    }
    
    /**
     * Set the entry to be displayed.
     * @param entry_
     *     the entry to be displayed, or null for a new entry
     * @param row_
     *     the table row index for entry_
     */
    public void setEntry(SettingEntry entry_, int row_) {
        entry = entry_;
        row = row_;
        // For a new entry the fields are cleared, but the checkbox keeps whatever state it had
        // last.
        if (entry == null) {
            setTitle(strings[0] + settingsEditor.modeLabel);
            nameField.setText("");
            if (valueField != null) {
                valueField.setText("");
            }
        }
        else {
            setTitle(strings[2] + settingsEditor.modeLabel);
            nameField.setText(entry.getValue(0));
            if (valueField != null) {
                valueField.setText(entry.getValue(1));
            }
            if (extraCheckBox != null) {
                // The checkbox is selected unless the entry's third value equals strings[1].
                extraCheckBox.setSelected(
                    !strings[1].equals(entry.getValue(2)));
            }
        }
        
        // pack again, because the new text can change the field sizes.
        pack();
    }
    
    
    /*
     * INTERFACE ActionListener
     */
    /**
     * Called when a button in this dialog is pressed.
     */
    public void actionPerformed(ActionEvent actionEvent_) {
        String actionCommand = actionEvent_.getActionCommand();
        
        // store the edited entry
        if (actionCommand.equals(strings[3])) {
            // Builds the stored value from the name text, then in extended mode appends the value
            // text, plus strings[8] when the checkbox is cleared.
            String value = nameField.getText();
            if (settingsEditor.extended) {
                value += "" + valueField.getText();
                if (!extraCheckBox.isSelected()) {
                    value += strings[8];
                }
            }
            
            if (entry == null) {
                // we're adding a new row
                settingsEditor.tableModel.addItem(new SettingEntry(value, true, null));
            }
            else {
                // Updates the entry in place and tells the table to redraw the row that was
                // recorded by setEntry.
                SettingEntry.setValue(entry, value);
                settingsEditor.tableModel.fireTableRowsUpdated(row, row);
            }
            
            setVisible(false);
        }
        // close without storing
        else if (actionCommand.equals(strings[6])) {
            setVisible(false);
        }
        // browse for a path
        else if (actionCommand.startsWith(strings[5])) {
            // setBit is true only for the value field's browse button. It selects folder mode, the
            // dialog title, the selection mode and the filter set.
            boolean setBit = actionCommand.equals(strings[7]);
            // refreshBit is true only on the first browse press, when the shared chooser is
            // created and set up once.
            boolean refreshBit = settingsEditor.fileChooser == null;
            if (refreshBit) {
                this.settingsEditor.fileChooser =
                    new FileChooserDialog(
                        DialogMode.CHOOSE,
                        this,
                        "",
                        EnumSet.noneOf(ChooserOption.class),
                        null);
                settingsEditor.fileChooser.getDialog().setModal(true);
                settingsEditor.fileChooser.getDialog().setAlwaysOnTop(true);
                settingsEditor.fileChooser.setCurrentDirectory(
                    DefaultDirectory.get());
                settingsEditor.fileChooser.addActionListener(
                    new FileChooserListener(this));
            }
            
            // the title depends on which field's button was pressed
            if (settingsEditor.extended && setBit) {
                settingsEditor.fileChooser.setDialogTitle(strings[4]);
            }
            else {
                settingsEditor.fileChooser.setDialogTitle(settingsEditor.modeLabel);
            }
            
            if (settingsEditor.extended) {
                settingsEditor.fileChooser.setFileSelectionMode(
                    setBit
                      ? 1
                      : 2);
            }
            else {
                settingsEditor.fileChooser.setFileSelectionMode(
                    1);
            }
            
            // oldFilterWasSet keeps the flag from before this press. When the code switches back
            // from folder mode, the check below is skipped, so this holds the choice made the last
            // time file mode was active.
            boolean oldFilterWasSet = filterWasSet;
            if (settingsEditor.extended
                    && !folderMode
                    && !refreshBit) {
                // Records whether the user left the editor's default filter active, so it can be
                // restored after the next switch back from folder mode.
                filterWasSet = settingsEditor.fileChooser.getFileFilter()
                                 == FileSettingsEditor.defaultEntry;
            }
            
            // update extended extension filters
            if (folderMode != setBit || refreshBit) {
                settingsEditor.fileChooser.resetChoosableFileFilters();
                if (settingsEditor.extended && !setBit) {
                    settingsEditor.fileChooser.addChoosableFileFilter(
                        FileSettingsEditor.defaultEntry);
                    // The default filter is chosen on first use, or when it was active before the
                    // switch. Otherwise the accept-all filter is chosen.
                    if (refreshBit || oldFilterWasSet) {
                        settingsEditor.fileChooser.setFileFilter(
                            FileSettingsEditor.defaultEntry);
                    }
                    else {
                        settingsEditor.fileChooser.setFileFilter(
                            settingsEditor.fileChooser.getAcceptAllFileFilter());
                    }
                }
            }
            
            // FileChooserListener reads this flag to choose which field gets the selected path.
            folderMode = setBit;
            settingsEditor.fileChooser.setWindowVisible(true);
        }
    }
    
    /**
     * These static accessors give FileChooserListener access to the private fields.
     */
    static boolean folderModeOf(EntryEditDialog dialog) {
        return dialog.folderMode;
    }
    
    static JTextField nameFieldOf(EntryEditDialog dialog) {
        return dialog.nameField;
    }
    
    static JTextField valueFieldOf(EntryEditDialog dialog) {
        return dialog.valueField;
    }
    
    private JTextField
        nameField, valueField;
    private JCheckBox extraCheckBox;
    private SettingEntry entry;
    private int row;
    private boolean folderMode;
    private boolean filterWasSet;
    
    final FileSettingsEditor settingsEditor;

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x17;
        return data;
    }

    /**
     * Each character is XORed with a key that repeats every five positions, and the result is
     * interned.
     */
    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= 'G'; break;
            case 1: c ^= 'Z'; break;
            case 2: c ^= '?'; break;
            case 3: c ^= 'W'; break;
            default: c ^= '\u0017'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
}
