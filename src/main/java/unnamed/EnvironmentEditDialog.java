/*
 * Edits one set of display settings for a single index as up to 68 tri-state controls, which the
 * constructor lays out on tabs chosen by KeyCodes tests on that index. The access level and the
 * owner's preferences decide whether the controls accept input. resetFields and fillFields load
 * defaults or a stored entry into the controls, and collectValues turns them back into text lines
 * that actionPerformed writes to a user or admin record file, caches and passes to Preferences.
 * The dialog listens to Preferences from construction until dispose, and lazily builds open and
 * save file choosers that it exposes, with its controls, through static accessors.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import solsavo.tool.SolsaVoDialog;

public class EnvironmentEditDialog extends SolsaVoDialog implements ActionListener,
    ChangeListener2 {
  private static final int STATE_OFF = 0;
  private static final int STATE_ON = 1;

  /**
   * Indexed by setting number 0..67; slots for settings that no tab built for this index creates
   * stay null, and every loop over the array skips them.
   */
  private TriStateCheckBox[] controls;

  /**
   * Fixed for the dialog's lifetime; selects the KeyCodes kind, the bundle and the name-list row
   * used for loading and saving.
   */
  private int index;

  /**
   * Entry being edited or used as a template, or null when starting from nothing; Revert reloads
   * from it.
   */
  private ListEntry entry;

  /**
   * True whenever saving creates a name (a copy, a new entry, or no selection), which turns on the
   * empty-name and overwrite checks.
   */
  private boolean isNew;

  private JTextField nameField;
  /**
   * Decided once in the constructor and handed to every control, so a read-only dialog still shows
   * values but blocks edits.
   */
  private boolean editable;
  private AccessLevel2 accessLevel;

  /**
   * Created on first use by showOpenDialog and reused afterwards; null until then.
   */
  private FileChooserDialog openDialog;

  /**
   * Created on first use by showSaveDialog and reused afterwards; null until then.
   */
  private FileChooserDialog saveDialog;

  /**
   * Last name accepted by a save; saving again under the same name skips the overwrite prompt and
   * the dictionary reload.
   */
  private String lastName;

  /**
   * Its preferences field tells whether the dialog works in the system (admin) context or the user
   * context.
   */
  final ConfigEditor owner;

  EnvironmentEditDialog(ConfigEditor owner, final JFrame frame, int index,
      ListEntry selection, boolean copy_or_new) {
    super(frame);
    this.owner = owner;
    // Allocated before any tab is built, because each build method stores its controls into this
    // array.
    controls = new TriStateCheckBox[68];
    this.index = index;
    entry = selection;
    // When copying or creating, the selection is only a template: the level follows the owner's
    // context (ADMIN for system preferences) rather than the selection's own type.
    if (copy_or_new) {
      accessLevel =
          owner.preferences == Preferences.systemPrefs
              ? AccessLevel2.ADMIN : AccessLevel2.USER;
    } else {
      accessLevel = selection.getType();
    }
    boolean isConfigured = AppDirectories.isConfigured();
    // The admin context also requires the application directories to be configured; otherwise this
    // is false even for system preferences.
    boolean isAdmin = isConfigured && owner.preferences == Preferences.systemPrefs;
    // Example: in an admin context, opening an existing entry whose isAdmin() is false, without
    // copying, fails every clause, so the dialog is read-only; from a user context the same user
    // entry is editable.
    editable =
        copy_or_new
            || (selection == null)
            || (!isAdmin && selection.isUser())
            || (isAdmin && selection.isAdmin());

    String last = encodedStrings[36];
    // These calls are the methods testing accessLevel, not the local isAdmin flag computed above.
    if (isUser()) {
      last = encodedStrings[32];
    } else if (isAdmin()) {
      last = encodedStrings[37];
    }

    setTitle(last + encodedStrings[28]
        + KeyCodes.getName(this.index) + "");
    GBLPanel panel = new GBLPanel();
    String attributeString = encodedStrings[31];

    panel.add(new JLabel(attributeString), 33280);
    nameField = new ReadOnlyTextField(attributeString);
    panel.add(nameField, 33419);
    // A copy at the same access level gets a prefix on its name so it does not reuse the
    // template's name; a copy across levels keeps it, and an existing entry's name is locked
    // because it keys the stored record.
    if (selection != null) {
      if (copy_or_new) {
        isNew = true;
        if (accessLevel == selection.getType()) {
          nameField.setText(encodedStrings[33]
                  + selection.getName());
        } else {
          nameField.setText(selection.getName());
        }
      } else {
        nameField.setText(selection.getName());
        nameField.setEditable(false);
      }
    } else {
      isNew = true;
    }

    // The first button row is labelled differently for read-only and editable dialogs.
    if (!editable) {

      panel.addButtonPanel(encodedStrings[39], null,
          515, this, true);
    } else {
      panel.addButtonPanel(encodedStrings[34], null,
          515, this, true);
    }
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab(encodedStrings[38], buildGeneralTab(this.index));
    // The extra tabs depend on the index's kind; an index may get none, one or several of them.
    if (KeyCodes.isBracketed(this.index)) {
      tabs.addTab(encodedStrings[35], buildPageTab(this.index, 0));
      tabs.addTab(encodedStrings[30], buildPageTab(this.index, 1));
    }
    if (KeyCodes.isTagKind(this.index)) { 
      tabs.addTab(encodedStrings[35], buildOptionsTab());
      buildDetailsTab();
    }
    if (KeyCodes.isSpecialKind(this.index)) { 
      tabs.addTab(encodedStrings[35], buildExtraTab());
    }
    panel.add(tabs, 32871);
    getContentPane().add(panel, encodedStrings[29].length() > 0 ? encodedStrings[29] : null);
    // Read-only dialogs get a single close button; editable ones get a pair whose commands lead to
    // the save branch of actionPerformed.
    if (!editable) {
      panel.addButtonPanel(encodedStrings[4], encodedStrings[4],
          515, this);
    } else {
      panel.addButtonPanel(encodedStrings[27], encodedStrings[10],
          515, this);
    }
    // Called only after every component and button row has been added.
    panel.finish();
    addWindowListener(new DialogWindowListener(this, owner));
    // Paired with removeChangeListener in dispose, so onIndex notifications reach the dialog only
    // while it is alive.
    Preferences.addChangeListener(this);
    // Every control first gets its default unselected value; fillFields then applies the stored
    // entry on top.
    resetFields();
    if (selection != null) {
      fillFields(selection);
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      if (!isVisible()) {
        pack();
      }
      setLocationRelativeTo(this.getOwner());
    }
    super.setVisible(visible);
  }

  private boolean isUser() {
    return accessLevel == AccessLevel2.USER;
  }

  private boolean isAdmin() {
    return accessLevel == AccessLevel2.ADMIN;
  }

  /**
   * Returns a table whose row for an index lists the names stored at this access level, or null
   * when the level is neither USER nor ADMIN.
   */
  private String[][] getNameLists() {
    if (isUser()) {
      return Preferences.userNames;
    }
    if (isAdmin()) {
      return Preferences.adminNames;
    }
    return null;
  }

  /**
   * Change callback: for an existing non-system entry whose name field is locked, closes the
   * dialog when the entry's name no longer appears in the current list for this index. New
   * entries, system entries and indexes whose row is null leave it open.
   */
  public void onIndex(int index) {
    if (index == this.index) {
      if (!((entry == null) || entry.isSystem() || nameField.isEditable())) {
        String[][] names = getNameLists();
        if (names[index] == null) {
          return;
        }
        for (int i = 0; i < names[index].length; i++) {
          if (names[index][i].equals(entry.getName())) {
            return;
          }
        }
        dispose();
      }
    }
  }

  /**
   * A null result from resolveListEntry means nothing to load, and the controls keep whatever they
   * showed.
   */
  private void fillFields(ListEntry selection) {
    String value = Preferences.resolveListEntry(selection, index, this, true);
    if (value == null) {
      return;
    }
    Preferences.applyToControls(owner.preferences, value, controls);
  }

  /**
   * Installs the default from textDefs for each slot that a tab created; empty slots are skipped.
   */
  public void resetFields() {
    int i;

    for (i = 0; i < 68; i++) {
      if (controls[i] == null) {
        continue;
      }
      controls[i].setUnselectedValue(Preferences.textDefs[i].value);
    }
  }

  /**
   * Dispatches on the action command text. Both save commands run the same code, but only the one
   * at index 10 closes the dialog on success; index 13 saves and keeps it open.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(encodedStrings[10])
        || command.equals(encodedStrings[13])) {
      String newName = nameField.getText();
      // An empty name is rejected only for new entries; an existing entry's name is locked and
      // already set.
      if (isNew && (newName.length() == 0)) {
        Dialogs.showErrorMessage(this, encodedStrings[11]);
        return;
      }
      boolean updateCur = false;
      String[][] names = getNameLists();

      // The overwrite prompt runs only when the name differs from the last accepted one; a match
      // in the name list asks for confirmation, Cancel aborts the whole save, and the scan stops
      // at the first match.
      if (isNew) { 
        if (!newName.equals(lastName)) {
          if (names[index] != null) {
            for (int i = 0; i < names[index].length; i++) {
              if (newName.equals(names[index][i])) {
                String description =
                    (isUser()) ? encodedStrings[17]
                            : encodedStrings[12];
                if (!Dialogs.confirmAction(this, "" + newName
                        + encodedStrings[2] + description
                        + encodedStrings[1])) {
                  return;
                }
                break;
              }
            }
          }
          lastName = newName;
          updateCur = true;
        }
      }
      // The text to store is built once and reused for the file record, the cache and the system
      // string.
      String value = collectValues().toString();
      // tmp doubles as the result: the code treats null from writeRecord as success and anything
      // else as error text. The preset value is what gets reported when the level is neither USER
      // nor ADMIN.
      String tmp = encodedStrings[15];

      if (isUser()) {
        tmp = IndexedFileStore.writeRecord(
            ResourceBundleFile.getPrimaryFile(Preferences.userBundles[index]),
            ResourceBundleFile.getSecondaryFile(Preferences.userBundles[index]),
            encodedStrings[18], newName, value);

        // The in-memory cache is updated only after the file write succeeded, so it never holds a
        // value the file lacks.
        if (tmp == null) {
          ResourceBundleFile.getCache(Preferences.userBundles[index]).put(
              newName, value);
        }
      } else if (isAdmin()) {
        tmp = IndexedFileStore.writeRecord(
            ResourceBundleFile.getPrimaryFile(Preferences.adminBundles[index]),
            ResourceBundleFile.getSecondaryFile(Preferences.adminBundles[index]),
            encodedStrings[18], newName, value);

        if (tmp == null) {
          ResourceBundleFile.getCache(Preferences.adminBundles[index]).put(
              newName, value);
        }
      }
      // On success the value is also published under a key that is the name with a prefix, which
      // differs between user and admin; dictionaries reload only when a new name was accepted.
      if (tmp == null) {
        if (isUser()) {
          Preferences.setSystemString(index, encodedStrings[7] + newName,
              value);
        } else {
          Preferences.setSystemString(index, encodedStrings[14] + newName,
              value);
        }
        if (updateCur) {
          Preferences.reloadDictionaries(index, this);
        }
        if (command.equals(encodedStrings[10])) {
          dispose();
        }
        return;
      } else {
        // On failure the error is shown and the dialog stays open with its edits intact.
        Dialogs.showErrorMessage(this, encodedStrings[6] + tmp);
      }
    } else if (command.equals(encodedStrings[5])) {
      resetFields();
    } else if (command.equals(encodedStrings[0])) {
      // Revert reloads the original entry, or falls back to defaults when the dialog started
      // without one.
      if (entry != null) {
        fillFields(entry);
      } else {
        resetFields();
      }
    } else if (command.equals(encodedStrings[4])) {
      dispose();
    } else if (command.equals(encodedStrings[16])) {
      // Copies the same text that a save would store, escaped, to the system clipboard.
      StringSelection ss =
          new StringSelection(TabDelimitedStrings.escape(new String(
              collectValues())));
      TransferUtil.setContents(getToolkit().getSystemClipboard(), ss, ss,
          true, this);
    } else if (command.equals(encodedStrings[9])) {
      Transferable contents =
          TransferUtil.getContents(getToolkit().getSystemClipboard(), this,
              true, this);
      // Empty clipboard contents or non-text data are ignored without a message.
      if (contents == null) {
        return;
      }
      Object data =
          TransferUtil.getData(contents, DataFlavor.stringFlavor);
      if (!(data instanceof String)) {
        return;
      }
      String value = (String) data;
      // The pasted text is unescaped over its full length before being applied to the controls.
      Preferences.applyToControls(owner.preferences,
          TabDelimitedStrings.unescape(value, 0, value.length()), controls);
    } else if (command.equals(encodedStrings[8])) {
      showSaveDialog();
    } else if (command.equals(encodedStrings[3])) {
      showOpenDialog();
    }
  }

  private void showSaveDialog() {
    // The chooser is built once, filtered to library files, started in the default directory, and
    // reused on later calls.
    if (saveDialog == null) {
      saveDialog =
          new FileChooserDialog(DialogMode.SAVE, this, encodedStrings[26],
              EnumSet.noneOf(ChooserOption.class));
      saveDialog.addChoosableFileFilter(Preferences.libraryFilter);
      saveDialog.addNameField();
      saveDialog.setFileFilter(Preferences.libraryFilter);
      saveDialog.setCurrentDirectory(DefaultDirectory.getFile());
      saveDialog.addActionListener(new SaveActionListener2(this));
    }
    saveDialog.setWindowVisible(true);
  }

  private void showOpenDialog() {
    // Built like the save chooser, but in OPEN mode and with an open listener.
    if (openDialog == null) {
      openDialog =
          new FileChooserDialog(DialogMode.OPEN, this, encodedStrings[26],
              EnumSet.noneOf(ChooserOption.class));
      openDialog.addChoosableFileFilter(Preferences.libraryFilter);
      openDialog.addNameField();
      openDialog.setFileFilter(Preferences.libraryFilter);
      openDialog.setCurrentDirectory(DefaultDirectory.getFile());
      openDialog.addActionListener(new FileOpenListener2(this));
    }
    openDialog.setWindowVisible(true);
  }

  /**
   * Builds three radio buttons, then one row per keyTable entry with three read-only fields stored
   * in consecutive slots starting at keyTable[i]. Example: a row whose start is 10 fills
   * controls[10], [11] and [12]. Rows starting at 28 or 38 appear only for tag-kind indexes.
   */
  private Component buildGeneralTab(int index) {
    GBLPanel panel = new GBLPanel();

    String[] tools = {
        encodedStrings[23], encodedStrings[25], encodedStrings[24] };
    RadioButton radio;

    radio = new RadioButton(tools[0]);
    panel.add(radio, 1538, 1, 1);

    radio = new RadioButton(tools[1]);
    panel.add(radio, 1538);

    radio = new RadioButton(tools[2]);
    panel.add(radio, 1539);

    String description;
    ReadOnlyTextField field;
    TriStateCheckBox control;

    for (int i = 0; i < Preferences.keyTable.length; i++) {
      if (KeyCodes.isTagKind(index)
          || ((Preferences.keyTable[i] != 28) && (Preferences.keyTable[i] != 38))) {

        // Every row except the last gets the 1024 layout bit; the third column also sets bit 1.
        int fill = (i < Preferences.keyTable.length - 1) ? 1024 : 0;
        description = Preferences.keyNames[i];
        panel.addLabel(description, 0x4000 | fill);
        for (int j = 0, idx = Preferences.keyTable[i]; j < 3; j++, idx++) {
          field =
              new ReadOnlyTextField(Preferences.keyOrder[j],
                  Preferences.keyNames[i] + encodedStrings[22]
                          + tools[j]);
          control =
              new TriStateCheckBox(field, editable);
          controls[idx] = control;
          panel.add(control.getEditorComponent(),
              ((j == 2) ? 1 : 0) | 0x8000 | 0x180 | 2 | fill,
              Preferences.keyOrder[j] * 100.0);
        }
      }

    }
    int fill;

    // Slots 50 and 51 each get a single read-only field; only slot 50 carries the 1024 bit.
    for (int i = 50; i <= 51; i++) {
      fill = (i < 51) ? 1024 : 0;
      panel.add(new JLabel(Preferences.textDefs[i].label), 0x4000
          | fill, 1, 0);
      control =
          new TriStateCheckBox(new ReadOnlyTextField(
              Preferences.keyOrder[0], Preferences.textDefs[i].label), editable);
      controls[i] = control;
      panel.add(control.getEditorComponent(), 0x8182
          | fill, 1, 1);
    }
    panel.add(new JLabel(Preferences.textDefs[53].label),
            33792, 2, 0);
    TextValueField multilineControl =
        new TextValueField(2, 10, Preferences.textDefs[53].label);
    // This control is built without the editable flag, so read-only mode is applied to the text
    // field directly.
    if (!editable) {
      multilineControl.setEditable(false);
    }
    control = new TriStateCheckBox(multilineControl);
    controls[53] = control;
    panel.add(new JScrollPane(control.getEditorComponent()),
        33094, 2, 0);
    panel.add(new JLabel(Preferences.textDefs[54].label),
        33793, 2, 2);
    multilineControl =
        new TextValueField(2, 10, Preferences.textDefs[54].label);
    if (!editable) {
      multilineControl.setEditable(false);
    }
    control = new TriStateCheckBox(multilineControl);
    controls[54] = control;
    // The second multiline field spans three grid rows; the height is reset to 1 so later
    // components are not affected.
    panel.setGridHeight(3);
    panel.add(new JScrollPane(control.getEditorComponent()),
        33095, 2, 2);
    panel.setGridHeight(1);
    panel.add(new JPanel(false), 1439);
    panel.finish();
    // The whole tab scrolls, since its number of rows depends on keyTable.
    return new WheelScrollPane(panel);
  }

  /**
   * Page 0 uses slot 20 plus a style section; page 1 uses only slot 21 and returns before the
   * style section is built.
   */
  private JPanel buildPageTab(int index, int boxpage) {
    GBLPanel panel = new GBLPanel();
    int id = 20;

    if (boxpage == 1) {
      id = 21;
    }

    panel.addLabel(Preferences.textDefs[id].label, 34305);
    controls[id] = new TriStateCheckBox(new TextValueField(4, 10,
        Preferences.textDefs[id].label), editable);
    panel.add(new JScrollPane(controls[id].getEditorComponent()), 31);
    if (boxpage == 1) {
      return panel;
    }
    GBLPanel styles = new GBLPanel();

    styles.addLabel(Preferences.textDefs[22].label, 34048);
    AutoCompleteComboBox comboBox =
        new AutoCompleteComboBox(
            Preferences.textDefs[22].label);
    comboBox.addItem(encodedStrings[19]);
    comboBox.addItem(encodedStrings[21]);
    comboBox.addItem(encodedStrings[20]);
    TriStateCheckBox control =
        new TriStateCheckBox(comboBox,
            editable);
    controls[22] = control;
    styles.add(control.getEditorComponent(), 17545);
    // Font slots 59 to 63 are filtered by kind: 62 only for quote kinds, 63 only for other kinds,
    // 61 only for operator kinds. Example: a quote kind that is not an operator kind gets slots
    // 59, 60 and 62.
    for (int i = 59; i <= 63; i++) {
      if (((i == 62) && !KeyCodes.isQuoteKind(index))
          || ((i == 63) && KeyCodes.isQuoteKind(index))
          || ((i == 61) && !KeyCodes.isOperatorKind(index))) {
        continue;
      }
      FontComboBox fontBox = new FontComboBox(Preferences.textDefs[i].label);
      fontBox.setHorizontalTextPosition(SwingConstants.LEFT);
      control =
          new TriStateCheckBox(fontBox,
              editable);
      controls[i] = control;
      styles.add(control.getEditorComponent(), 17665);
    }
    styles.finish();
    panel.add(styles, 32777);
    panel.finish();
    return panel;
  }

  /**
   * Fills slots 64, 65 and 66 with one font box each, followed by a filler panel.
   */
  private JPanel buildOptionsTab() {
    GBLPanel panel = new GBLPanel();

    FontComboBox fontBox = new FontComboBox(Preferences.textDefs[64].label);
    fontBox.setHorizontalTextPosition(SwingConstants.LEFT);
    TriStateCheckBox control =
        new TriStateCheckBox(fontBox,
            editable);
    controls[64] = control;
    panel.add(control.getEditorComponent(), 1539);

    fontBox = new FontComboBox(Preferences.textDefs[65].label);
    fontBox.setHorizontalTextPosition(SwingConstants.LEFT);
    control =
        new TriStateCheckBox(fontBox,
            editable);
    controls[65] = control;
    panel.add(control.getEditorComponent(), 1539);
    fontBox = new FontComboBox(Preferences.textDefs[66].label);
    fontBox.setHorizontalTextPosition(SwingConstants.LEFT);
    control =
        new TriStateCheckBox(fontBox,
            editable);
    controls[66] = control;
    panel.add(control.getEditorComponent(), 1539);
    panel.add(new JPanel(false), 1433);
    panel.finish();
    return panel;
  }

  /**
   * Fills slot 67 with a single font box.
   */
  private JPanel buildExtraTab() {
    GBLPanel panel = new GBLPanel();

    FontComboBox fontBox = new FontComboBox(Preferences.textDefs[67].label);
    fontBox.setHorizontalTextPosition(SwingConstants.LEFT);
    TriStateCheckBox control =
        new TriStateCheckBox(fontBox,
            editable);
    controls[67] = control;
    panel.add(control.getEditorComponent(), 1539);

    panel.add(new JPanel(false), 1433);
    panel.finish();
    return panel;
  }

  /**
   * Fills slots 56 to 58 with read-only fields; only the first row gets the 512 layout bit.
   */
  private JPanel buildDetailsTab() {
    GBLPanel panel = new GBLPanel();
    int fill;

    int id;
    for (int i = 56; i <= 58; i++) {
      fill = ((i == 56) ? 512 : 0);
      panel.add(new JLabel(Preferences.textDefs[i].label), 0x4100
          | fill);
      id = i;
      TriStateCheckBox control =
          new TriStateCheckBox(
              new ReadOnlyTextField(Preferences.keyOrder[0],
                  Preferences.textDefs[id].label), editable);
      controls[id] = control;
      panel.add(control.getEditorComponent(), 0x808b | fill);
    }
    panel.addSpacer(25);
    panel.finish();
    return panel;
  }

  /**
   * Writes one line per created slot: the setting's code, this index's symbol, the setting's kind,
   * the character '0', then the value (string values escaped, others via toString), ending in a
   * newline.
   */
  public StringBuilder collectValues() {
    char key = KeyCodes.getSymbol(index);

    StringBuilder access = new StringBuilder();

    for (int i = 0; i < 68; i++) {
      if (controls[i] == null) {
        continue;
      }
      access.append(Preferences.textDefs[i].code);
      access.append(key);
      access.append(Preferences.textDefs[i].kind);
      access.append('0');
      Object value = controls[i].getValue();
      if (value instanceof String) {
        access.append(TabDelimitedStrings.escape((String) value));
      } else {
        access.append((value).toString());
      }
      access.append('\n');
    }
    return access;
  }

  /**
   * Both choosers are disposed with this dialog, and the change listener is removed only after the
   * window itself is disposed.
   */
  @Override
  public void dispose() {
    if (openDialog != null) {
      openDialog.getDialog().dispose();
    }
    if (saveDialog != null) {
      saveDialog.getDialog().dispose();
    }
    super.dispose();
    Preferences.removeChangeListener(this);
  }

  /**
   * Package-level access to the private save chooser; null until showSaveDialog has run.
   */
  static FileChooserDialog getSaveDialog(EnvironmentEditDialog dialog) {
    return dialog.saveDialog;
  }

  /**
   * Package-level access to the private open chooser; null until showOpenDialog has run.
   */
  static FileChooserDialog getOpenDialog(EnvironmentEditDialog dialog) {
    return dialog.openDialog;
  }

  /**
   * Returns the live array itself, so callers see and change the same controls as the dialog.
   */
  static TriStateCheckBox[] getControls(EnvironmentEditDialog dialog) {
    return dialog.controls;
  }

  /**
   * Filled once when the class loads, each entry passing through toXorChars and then decodeString;
   * the rest of the class refers to the texts only by index.
   */
  private static String[] encodedStrings = {
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
    };

  // XORs each char with a five-value repeating key.
  private static String decodeString(char[] x) {
    // Changes the passed array in place, so it must not be shared with other users.
    for (int i = 0, l = x.length; i < l; i++) {
      x[i] = (char) (x[i] ^ (char) ("@:V\u0018Z".charAt(i % 5)));
    }
    // Interning makes equal decoded texts share one String instance.
    return (new String(x)).intern();
  }

  private static char[] toXorChars(final String x) {
    char[] xorc = x.toCharArray();
    // Only a one-char input is changed here; inputs of any other length pass through unchanged,
    // and decodeString applies its own key afterwards either way.
    if (xorc.length == 1) {
      xorc[0] = (char) (xorc[0] ^ 0x5A);
    }
    return xorc;
  };
}
