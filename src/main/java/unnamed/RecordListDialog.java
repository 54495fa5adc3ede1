/*
 * Provides a dialog that edits a list of entries, two tabs of named text fields and a notes area,
 * and turns them into text. The primaryInputs and secondaryInputs arrays are built parallel to the
 * static primaryFields and secondaryFields specs, so index i of an input array holds the value for
 * spec i; fillHeaderFields, buildExport, serializeState and applyState all rely on that. Button
 * clicks arrive in actionPerformed, which adds, edits or removes rows in entryModel through one
 * shared EntryEditor. serializeState and loadState round-trip the whole dialog as a nested
 * tab-delimited string, while exportPlain and exportNumbered build a report through buildExport.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class RecordListDialog extends SolsaVoDialog implements ActionListener {
    public static final int STATE_NEW = 0;
    public static final int STATE_EDIT = 1;
    public static final int STATE_COPY = 2;
    public static final int STATE_DELETE = 3;
    public static final int STATE_CLOSE = 4;
    public static final int STATE_SAVE = 5;
    private static final int FLAG_REQUIRED = 1;
    private static final int FLAG_OPTIONAL = 2;
    /**
     * Shared by every instance; fillHeaderFields writes indices 0 to 5 of the matching inputs, so
     * this array needs at least six specs.
     */
    private static FieldSpec[] primaryFields;
    private static FieldSpec[] secondaryFields;
    private JTextField[] primaryInputs;
    private JTextField[] secondaryInputs;
    private String fileName;
    CheckTable entryTable;
    private RowTableModel entryModel;
    private GBLPanel.ButtonBox buttonBox;
    private JCheckBox enabledCheckBox;
    private JTextArea notesArea;
    private EventHandler listener;
    private EntryEditor entryEditor;
    /**
     * Must be declared before the static block below, which reads strings[23]; Java runs static
     * initializers in textual order, so moving the block above this line would index a null array.
     */
    private static String[] strings = {xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};

    static {
        // The second FieldSpec argument is a mask tested against buildExport's flags: 3 appears in
        // both exports, 2 only in exportNumbered and 1 only in exportPlain. The spec at index 3 is
        // named strings[23], the name buildExport checks before appending the index line.
        primaryFields = new FieldSpec[]{new FieldSpec(xorDecode(toXoredChars("")), 3), new FieldSpec(xorDecode(toXoredChars("")), 3),
                                        new FieldSpec(xorDecode(toXoredChars("")), 3), new FieldSpec(strings[23], 2),
                                        new FieldSpec(xorDecode(toXoredChars("")), 1),
                                        new FieldSpec(xorDecode(toXoredChars("")), 1)};
        // Every secondary spec uses mask 3, so these fields appear in both exports whenever they
        // are non-empty.
        secondaryFields = new FieldSpec[]{new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3), new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3),
                                          new FieldSpec(xorDecode(toXoredChars("")), 3)};
    }

    public RecordListDialog(JFrame frame, String name, EventHandler callback) {
        super(frame);
        this.listener = callback;
        this.fileName = name;
        this.setTitle(strings[15]);
        GBLPanel panel = new GBLPanel();
        this.getContentPane().add(panel);
        JTabbedPane tabbedPane = new JTabbedPane();
        panel.add(tabbedPane, 615);
        this.entryTable = new CheckTable(1, null);
        // A zero preferred size hides the table header.
        this.entryTable.getTableHeader().setPreferredSize(new Dimension(0, 0));
        this.entryTable.setShowGrid(false);
        this.entryModel = (RowTableModel)this.entryTable.getModel();
        this.entryTable.getSelectionModel().addListSelectionListener(new SelectionHandler4(this));
        GBLPanel panel2 = new GBLPanel();
        panel2.add(new BackgroundScrollPane(this, this.entryTable), 542);
        this.buttonBox = panel2.addButtonBox(strings[10], 1, this, 16401);
        this.enabledCheckBox = new JCheckBox(strings[14]);
        panel2.add(this.enabledCheckBox, 33281);
        panel2.finish();
        // Runs only after buttonBox exists, because updateButtons dereferences it; with no entry
        // given, the row-dependent buttons start disabled.
        this.updateButtons((Entry)null);
        tabbedPane.addTab(strings[16], panel2);

        // Pass 0 builds the primary tab and pass 1 the secondary tab, sizing each input array to
        // its spec array so the indices line up.
        for(int i = 0; i < 2; ++i) {
            GBLPanel panel3 = new GBLPanel();
            FieldSpec[] fields;
            JTextField[] inputs;
            if (i == 0) {
                fields = primaryFields;
                this.primaryInputs = inputs = new JTextField[primaryFields.length];
            } else {
                fields = secondaryFields;
                this.secondaryInputs = inputs = new JTextField[secondaryFields.length];
            }

            for(int j = 0; j < fields.length; ++j) {
                // The first row of each tab gets the extra 512 bit in both its label and its field
                // layout flags.
                panel3.addLabel(FieldSpec.getName(fields[j]), 16640 | (j == 0 ? 512 : 0));
                inputs[j] = new NamedTextField(FieldSpec.getName(fields[j]));
                panel3.add(inputs[j], 11 | (j == 0 ? 512 : 0));
            }

            panel3.addSpacer(97);
            panel3.finish();
            if (i == 0) {
                tabbedPane.addTab(strings[18], panel3);
            } else {
                tabbedPane.addTab(strings[11], panel3);
            }
        }

        GBLPanel panel4 = new GBLPanel();
        String label = strings[13];
        panel4.add(new LabelComponent(label), 515);
        this.notesArea = new NotesTextArea(label);
        panel4.add(new JScrollPane(this.notesArea), 31);
        panel4.finish();
        tabbedPane.addTab(strings[17], panel4);
        panel.addButtonPanel(strings[12], strings[2], 515, this);
        panel.finish();
        // Must follow the input loop above, since it writes into primaryInputs.
        this.fillHeaderFields();
        this.pack();
    }

    /**
     * Positions 3 and 4 hold markers for isEnabled and isReadOnly; parseEntry reads the same five
     * positions back, so their order must stay in step.
     */
    public static String formatEntry(Entry entry) {
        String[] parts = new String[5];
        parts[0] = entry.getFullName();
        parts[1] = entry.getSimpleName();
        parts[2] = entry.getDisplayName();
        parts[3] = entry.isEnabled() ? "" : "";
        parts[4] = entry.isReadOnly() ? "" : "";
        return TabDelimitedStrings.escapeAndJoin(parts);
    }

    void updateButtons(Entry entry) {
        // First enables or disables every button by whether an entry is given, then overrides two
        // of them. The strings[4] button, which adds, stays enabled. The strings[8] button, which
        // deletes, is enabled only for an entry whose isReadOnly() is true, matching the check in
        // actionPerformed. Reversing the order would let the first call undo the overrides.
        this.buttonBox.setButtonsEnabled(entry != null);
        this.buttonBox.getButton(strings[4]).setEnabled(true);
        this.buttonBox.getButton(strings[8]).setEnabled(entry != null && entry.isReadOnly());
    }

    // Synchronizes the table with the given names; names still in the list after matching are added as new entries.
    public void mergeEntries(List entries) {
        // The snapshot is taken before any removal so the passes below iterate a stable array; the
        // caller's list is consumed as names are matched.
        Object[] existing = this.entryModel.getItems();

        int i;
        Entry entry;
        // Pass 1 handles entries whose isReadOnly() is false: a listed name is kept and struck
        // from the list, and an unlisted one is removed from the table.
        for(i = 0; i < existing.length; ++i) {
            entry = (Entry)existing[i];
            if (!entry.isReadOnly()) {
                if (entries.contains(entry.getFullName())) {
                    entries.remove(entry.getFullName());
                } else {
                    this.entryModel.removeItem(entry);
                }
            }
        }

        // Pass 2 replaces each entry whose isReadOnly() is true and whose name is still listed
        // with a copy built with false as the last constructor argument.
        for(i = 0; i < existing.length; ++i) {
            entry = (Entry)existing[i];
            if (entry.isReadOnly() && entries.contains(entry.getFullName())) {
                entries.remove(entry.getFullName());
                Entry newEntry = new Entry(entry.getFullName(), entry.getSimpleName(), entry.getDisplayName(), false);
                this.entryModel.replaceItem(entry, newEntry);
            }
        }

        // Pass 3 adds whatever names remain. Example: with table a and b (not read-only) and c
        // (read-only) and list a, c, d, b is removed, a is kept, c is replaced and d is added.
        // Because remove drops one occurrence, a name listed twice yields an extra new entry.
        for(i = 0; i < entries.size(); ++i) {
            this.entryModel.addItem(new Entry((String)entries.get(i), false));
        }

    }

    private void fillHeaderFields() {
        // Overwrites the first six primary inputs: index 0 gets the file name, index 3 the file
        // name plus a fixed suffix, and indices 4 and 5 get prefixes followed by the SdkLocator
        // paths.
        this.primaryInputs[0].setText(this.fileName);
        this.primaryInputs[1].setText(strings[31]);
        this.primaryInputs[2].setText(strings[30]);
        this.primaryInputs[3].setText(this.fileName + strings[28]);
        this.primaryInputs[4].setText(strings[27] + SdkLocator.getPrimaryPath());
        this.primaryInputs[5].setText(strings[29] + SdkLocator.getSecondaryPath());
    }

    private void clearFields() {
        // Empties every input, the entry table and the notes; the enabled checkbox keeps its
        // state.
        for(int i = 0; i < this.primaryInputs.length; ++i) {
            this.primaryInputs[i].setText("");
        }

        for(int i = 0; i < this.secondaryInputs.length; ++i) {
            this.secondaryInputs[i].setText("");
        }

        this.entryModel.clearItems();
        this.notesArea.setText("");
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Commands are matched against the string table: strings[2] notifies the listener with
        // this dialog, strings[0] hides it, strings[4] adds, strings[5] edits the selected row and
        // strings[8] deletes it; any other command is ignored.
        if (command.equals(strings[2])) {
            this.listener.handle(this);
        } else if (command.equals(strings[0])) {
            this.setVisible(false);
        } else if (command.equals(strings[4])) {
            // One EntryEditor is created on first use and reused for both add and edit; a null
            // result leaves the table unchanged.
            if (this.entryEditor == null) {
                this.entryEditor = new EntryEditor(this);
            }

            Entry result = this.entryEditor.edit(null);
            if (result != null) {
                this.entryModel.addItem(result);
            }
        } else if (command.equals(strings[5])) {
            int row = this.entryTable.getSelectedRow();
            if (this.entryEditor == null) {
                this.entryEditor = new EntryEditor(this);
            }

            Entry existingEntry = (Entry)this.entryModel.getItem(row);
            Entry updated = this.entryEditor.edit(existingEntry);
            if (updated != null) {
                this.entryModel.replaceItem(existingEntry, updated);
            }
        } else if (command.equals(strings[8])) {
            int row = this.entryTable.getSelectedRow();
            Entry entry = (Entry)this.entryModel.getItem(row);
            // Only entries whose isReadOnly() is true can be deleted, and only when the
            // confirmation dialog returns result 0.
            if (!entry.isReadOnly()) {
                return;
            }

            if (Dialogs.confirm(this, strings[3] + entry.getFullName() + strings[6], strings[9], strings[7], strings[1]).getResult() != 0) {
                return;
            }

            this.entryModel.removeItemAt(row);
        }

    }

    @Override
    public void setVisible(boolean state) {
        // Re-centres on the owner each time the dialog is shown; hiding skips the move.
        if (state) {
            this.setLocationRelativeTo(this.getOwner());
        }

        super.setVisible(state);
    }

    public Entry parseEntry(String data) {
        String[] parts = TabDelimitedStrings.split(data);
        // Any input that does not split into exactly five parts yields null, which applyState
        // skips.
        if (parts.length != 5) {
            return null;
        } else {
            Entry result = new Entry(parts[0], parts[1], parts[2], parts[4].equals(""));
            result.setEnabled(parts[3].equals(""));
            return result;
        }
    }

    /**
     * Mask 1 never matches the strings[23] field, so this report has no index line and no notes.
     */
    public String exportPlain() {
        return this.buildExport(1, 0L);
    }

    /**
     * Mask 2 includes the strings[23] field, after which buildExport writes the index line, and it
     * also appends the notes.
     */
    public String exportNumbered(long index) {
        return this.buildExport(2, index);
    }

    public boolean isOptionSelected() {
        return this.enabledCheckBox.isSelected();
    }

    // Only fields whose flags match the given mask are written; notes are included for mask 2.
    private String buildExport(int flags, long index) {
        StringBuilder builder = new StringBuilder();
        Object[] entries = this.entryModel.getItems();
        // position starts at 1 and counts enabled entries, while i + 1 is the table row; for
        // example entries enabled, disabled, enabled give formatWithIndex(1, 1) and (3, 2),
        // leaving position at 3.
        int position = 1;

        int i;
        String line;
        for(i = 0; i < entries.length; ++i) {
            Entry entry = (Entry)entries[i];
            if (entry.isEnabled()) {
                line = entry.formatWithIndex(i + 1, position++);
                builder.append(line + "\n");
            }
        }

        // A value of 1 here means no enabled entry was written, so the export is refused with a
        // message.
        if (position == 1) {
            Dialogs.showMessage(this, strings[24]);
            return null;
        } else {
            JTextField[] fieldRows;
            FieldSpec[] fields;
            for(i = 0; i < 2; ++i) {
                if (i == 0) {
                    fields = primaryFields;
                    fieldRows = this.primaryInputs;
                } else {
                    fields = secondaryFields;
                    fieldRows = this.secondaryInputs;
                }

                for(int j = 0; j < fields.length; ++j) {
                    if ((FieldSpec.getFlags(fields[j]) & flags) != 0) {
                        String value = fieldRows[j].getText();
                        if (value.length() == 0) {
                            // An empty primary field that matches the mask aborts the whole export
                            // with a message and null; empty secondary fields are skipped without
                            // a message.
                            if (i == 0) {
                                Dialogs.showMessage(this, strings[21] + FieldSpec.getName(fields[j]) + strings[22]);
                                return null;
                            }
                        } else {
                            // Each non-empty matching field is written on one line as its name,
                            // the strings[26] separator and its value.
                            builder.append(FieldSpec.getName(fields[j]) + strings[26] + value + "\n");
                            // The index line follows directly after the field named strings[23].
                            if (FieldSpec.getName(fields[j]).equals(strings[23])) {
                                builder.append(strings[25] + index + "\n");
                            }
                        }
                    }
                }
            }

            if (flags == 2) {
                line = this.notesArea.getText();
                if (line.length() > 0) {
                    // Ensures the notes end with a newline, so the report stays newline-terminated
                    // like its other lines.
                    if (!line.endsWith("\n")) {
                        line = line + "\n";
                    }

                    builder.append(line);
                }
            }

            return builder.toString();
        }
    }

    public String serializeState() {
        // Four parts: field name/value pairs, formatted entries, notes, and a checkbox marker
        // taken from strings[19] or strings[20]; applyState splits them back with the same
        // nesting.
        String[] parts = new String[4];
        List fieldValues = new ArrayList();

        int i;
        String value;
        for(i = 0; i < primaryFields.length; ++i) {
            value = this.primaryInputs[i].getText();
            // Empty fields are left out, so loading keeps the defaults from fillHeaderFields for
            // them.
            if (value.length() > 0) {
                fieldValues.add(FieldSpec.getName(primaryFields[i]));
                fieldValues.add(value);
            }
        }

        for(i = 0; i < secondaryFields.length; ++i) {
            value = this.secondaryInputs[i].getText();
            if (value.length() > 0) {
                fieldValues.add(FieldSpec.getName(secondaryFields[i]));
                fieldValues.add(value);
            }
        }

        parts[0] = TabDelimitedStrings.escapeAndJoin(fieldValues);
        List entryValues = new ArrayList();
        Object[] entries = this.entryModel.getItems();

        for(i = 0; i < entries.length; ++i) {
            entryValues.add(formatEntry((Entry)entries[i]));
        }

        parts[1] = TabDelimitedStrings.escapeAndJoin(entryValues);
        parts[2] = this.notesArea.getText();
        parts[3] = this.enabledCheckBox.isSelected() ? strings[19] : strings[20];
        return TabDelimitedStrings.escapeAndJoin(parts);
    }

    public void loadState(String data) {
        // The order matters: clearing comes first, then the defaults, then the saved values, so
        // stored fields override the defaults and null data leaves only the defaults.
        this.clearFields();
        this.fillHeaderFields();
        if (data != null) {
            this.applyState(data);
        }
    }

    private boolean applyState(String data) {
        String[] parts = TabDelimitedStrings.split(data);
        // Three-part data is also accepted and leaves the checkbox unchecked; any other count
        // returns false with no further changes.
        if (parts.length != 3 && parts.length != 4) {
            return false;
        } else {
            String[] fieldPairs = TabDelimitedStrings.split(parts[0]);
            Map fieldValues = new HashMap();

            int i;
            // Walks name/value pairs and stops before a lone trailing name: with five items only
            // pairs (0, 1) and (2, 3) are read. A repeated name keeps its last value.
            for(i = 0; i < fieldPairs.length - 1; i += 2) {
                fieldValues.put(fieldPairs[i], fieldPairs[i + 1]);
            }

            // Names that match no spec are ignored, and specs with no saved value keep their
            // current text.
            for(i = 0; i < primaryFields.length; ++i) {
                String value = (String)fieldValues.get(FieldSpec.getName(primaryFields[i]));
                if (value != null) {
                    this.primaryInputs[i].setText(value);
                }
            }

            for(i = 0; i < secondaryFields.length; ++i) {
                String value = (String)fieldValues.get(FieldSpec.getName(secondaryFields[i]));
                if (value != null) {
                    this.secondaryInputs[i].setText(value);
                }
            }

            String[] entryData = TabDelimitedStrings.split(parts[1]);

            // Entries that parseEntry rejects are dropped; the rest are appended after whatever
            // the table already holds.
            for(String item : entryData) {
                Entry entry = this.parseEntry(item);
                if (entry != null) {
                    this.entryModel.addItem(entry);
                }
            }

            this.notesArea.setText(parts[2]);
            this.enabledCheckBox.setSelected(parts.length > 3 && parts[3].equals(strings[19]));
            return true;
        }
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character strings get an extra XOR with 0x68 before xorDecode applies its
        // positional key.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x68);
        }

        return chars;
    }

    // Decodes the string table with a five-character repeating XOR key.
    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        // Each position takes the key for its index modulo 5, so index 6 uses the case-1 key.
        for(int i = 0; (length=length)>i; ++i) {
            char c = buffer[i];
            char key = 0;
            switch(i % 5) {
                case 0:
                    key = 'Q';
                    break;
                case 1:
                    key = 'E';
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = '(';
                    break;
                default:
                    key = 'h';
            }

            buffer[i] = (char) (c ^ key);
        }

        // Interned so that equal results share one String object.
        return (new String(buffer)).intern();
    }
}
