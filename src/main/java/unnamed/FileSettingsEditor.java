/*
 * Edits a multi-line list setting kept as option 91 of Preferences. setValue3 parses the stored
 * text into SettingEntry rows in the table model, getValue2 rebuilds the text from those rows, and
 * apply and update move it to and from a Preferences object. A line naming a search directory slot
 * whose directory is absent is kept verbatim in unparsedRows, keyed by the row index it precedes,
 * so it survives a round trip. The buttons act on the selected row through one EntryEditDialog
 * created on first use, and selection changes turn the row buttons on or off.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class FileSettingsEditor extends GBLPanel
  implements ValueHolder
{
  /**
   * Shared registry that expands stored path text before it becomes a row.
   */
  static PathAliasRegistry textCodec = PathAliasRegistry.getInstance();

  static ExtensionFileFilter defaultEntry = new ExtensionFileFilter(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

  private JScrollPane scrollPane;
  CheckTable table;
  RowTableModel tableModel;
  boolean extended;
  private GBLPanel.ButtonBox buttonBox;
  boolean hasColumns;
  private boolean filesMode;
  String modeLabel;
  private EntryEditDialog editDialog;
  FileChooserDialog fileChooser;
  /**
   * Maps a row index to a raw line that could not be resolved; getValue2 writes that line just
   * before that row.
   */
  private Map unparsedRows;
  private static String[] labels;

  FileSettingsEditor(boolean hasColumns, boolean filesMode, boolean extended)
  {
    this.unparsedRows = new HashMap();

    this.filesMode = filesMode;
    this.extended = extended;
    this.hasColumns = hasColumns;

    // filesMode takes precedence over hasColumns when choosing the label used in the removal
    // question.
    if (this.filesMode)
      this.modeLabel = labels[16];
    else if (this.hasColumns)
      this.modeLabel = labels[13];
    else {
      this.modeLabel = labels[15];
    }
    // The table must exist before the scroll pane below wraps it.
    rebuildTable();

    this.scrollPane = new SyncedScrollPane(this, this.table);
    add(this.scrollPane, 542);

    ForwardingActionListener5 tableListeners = new ForwardingActionListener5(this);
    this.buttonBox = addButtonBox(labels[14], 1, tableListeners, 16401);

    finish();

    // Nothing is selected yet, so both row-specific buttons start disabled.
    updateButtons(null);
  }

  /**
   * Does nothing without columns or when the mode is unchanged. Otherwise it reads the current
   * text out before replacing the table and parses it into the new one, so the rows survive the
   * column change.
   */
  public void setExtended(boolean extended)
  {
    if (!this.hasColumns) return;

    if (this.extended == extended) return;

    this.extended = extended;

    Object items = getValue2();

    rebuildTable();

    // The scroll pane still shows the old table until the new one is set as its view.
    this.scrollPane.setViewportView(this.table);

    setValue3(items);

    // The edit dialog exists only after a first add or edit, so it is refreshed only in that case.
    if (this.editDialog != null) {
      this.editDialog.updateCheckBox();
    }

  }

  private void rebuildTable()
  {
    // Builds one, two or three columns; extended adds the third column only when hasColumns is
    // set.
    if (this.hasColumns)
    {
      if (this.extended)
        this.table = new CheckTable(3, new String[] { "", labels[3], labels[4], labels[2] });
      else
        this.table = new CheckTable(2, new String[] { "", labels[3], labels[4] });
    }
    else {
      this.table = new CheckTable(1, null);
    }
    if (!this.hasColumns)
    {
      // Without columns, the header is hidden by giving it zero size.
      this.table.getTableHeader().setPreferredSize(new Dimension(0, 0));
    }
    this.table.setShowGrid(false);

    this.tableModel = ((RowTableModel)this.table.getModel());
    // Each rebuild attaches a fresh selection listener to the new table.
    this.table.getSelectionModel().addListSelectionListener(new SelectionSyncListener(this));
  }

  /**
   * Splits the text into lines. Lines starting with the slot marker or a tab are directory-slot
   * lines; all other lines are paths expanded through textCodec. Both the model and the raw-line
   * map are cleared first.
   */
  public void setValue3(Object items)
  {
    this.tableModel.clearItems();
    this.unparsedRows.clear();

    String[] lines = StringUtils.splitLines((String)items);
    File[] files = Preferences.getSearchDirs();
    // added stays null outside filesMode, so slot lines are then dropped.
    boolean[] added = null;

    if (this.filesMode)
      added = new boolean[files.length];
    for (int i = 0; i < lines.length; ++i)
      if ((lines[i].startsWith(labels[12])) || (lines[i].startsWith("\t")))
      {
        if (added != null) {
          boolean wildcard = lines[i].startsWith("");

          if (lines[i].length() >= (wildcard ? 3 : 2))
          {
            // The character after the marker is read as a digit indexing the search directories.
            // An index outside 0 to files.length-1, or one already used, is skipped, so each
            // directory appears at most once.
            int idx = lines[i].charAt(wildcard ? 2 : 1) - '0';
            if ((idx < 0) || (idx >= files.length) || (added[idx]))
              continue;
            // A slot with no directory is stored raw under the index the next row will get, so
            // getValue2 can write it back in the same place.
            if (files[idx] == null)
              this.unparsedRows.put(this.tableModel.getRowCount(), lines[i]);
            else
            {
              added[idx] = true;

              // Slot rows are created non-editable and carry a tab followed by the slot index.
              this.tableModel.addItem(new SettingEntry((wildcard ? "" : "") + "" + files[idx].getAbsolutePath() + "", false, "\t" + idx));
            }
          }
        }
      }
      else {
        String expanded = lines[i];
        boolean wildcard = expanded.startsWith("");
        if (wildcard) {
          expanded = expanded.substring(1);
        }
        // A NUL character splits the line into two parts that are expanded separately; if either
        // part fails to expand, the whole line is dropped.
        int separatorIdx = expanded.indexOf('\000');
        if (separatorIdx >= 0)
        {
          String leftPart = textCodec.expandPath(expanded.substring(0, separatorIdx));
          String rightPart = textCodec.expandPath(expanded.substring(separatorIdx + 1));

          if ((leftPart == null) || (rightPart == null))
            expanded = null;
          else
            expanded = leftPart + "" + rightPart;
        }
        else {
          expanded = textCodec.expandPath(expanded);
        }
        // A line whose expansion is null produces no row, so the next getValue2 no longer contains
        // it.
        if (expanded != null)
        {
          if (wildcard)
            expanded = "" + expanded;
          this.tableModel.addItem(new SettingEntry(expanded, true, null));
        }
      }
  }

  /**
   * Joins rows with newlines and places each saved raw line before the row it was keyed to. For
   * example, rows A and B with raw line R stored at 1 give "A\nR\nB".
   */
  public Object getValue2()
  {
    StringBuilder sb = new StringBuilder();
    Object[] items = this.tableModel.getItems();
    for (int i = 0; i < items.length; ++i)
    {
      if (i > 0)
        sb.append('\n');
      String row = (String)this.unparsedRows.get(Integer.valueOf(i));
      if (row != null)
      {
        sb.append(row);
        sb.append('\n');
      }

      sb.append(((SettingEntry)items[i]).getSettingText());
    }
    // A raw line stored at items.length came after the last row, so it goes at the end.
    String row = (String)this.unparsedRows.get(Integer.valueOf(items.length));
    if (row != null)
    {
      if (items.length > 0)
        sb.append('\n');
      sb.append(row);
    }
    return sb.toString();
  }

  /**
   * Editability is not configurable for this panel, so this does nothing.
   */
  public void setEditable(boolean editable)
  {
  }

  /** Copies the edited list into the given settings (the search path option). */
  public void apply(Preferences config)
  {
    // Also clears the default flag, so the stored text counts as explicitly set.
    config.defaultValues[91] = getValue2();
    config.isDefault[91] = false;
  }

  /** Shows the search path list of the given settings. */
  public void update(Preferences config)
  {
    // A missing value is replaced before parsing, so setValue3 never receives null.
    setValue3(config.defaultValues[91] == null ? "" : config.defaultValues[91]);
  }

  /**
   * Both row buttons need a selected entry that is editable.
   */
  private void updateButtons(SettingEntry item)
  {
    this.buttonBox.getButton(labels[1]).setEnabled((item != null) && (item.isEditable()));
    this.buttonBox.getButton(labels[0]).setEnabled((item != null) && (item.isEditable()));
  }

  /**
   * Dispatches on the action command: removal asks for confirmation, adding opens the dialog with
   * no entry, and editing opens it on the selected row.
   */
  public void handleAction(ActionEvent e)
  {
    String command = e.getActionCommand();

    if (command.equals(labels[1]))
    {
      int row = this.table.getSelectedRow();
      if (row < 0) return;

      SettingEntry item = (SettingEntry)this.tableModel.getItem(row);
      if (!item.isEditable()) return;

      // The row is removed only when the first choice of the question is picked.
      if (Dialogs.showQuestion(this, labels[10] + this.modeLabel + labels[9] + item + labels[11], labels[6], labels[5], labels[8]).getChoice() == 0)
      {
        this.tableModel.removeItemAt(row);
      }
    }
    else if (command.equals(labels[7]))
    {
      // Created lazily and owned by the nearest JDialog or JFrame ancestor, or by no frame when
      // the panel has neither.
      if (this.editDialog == null)
      {
        Window window = SwingUtilities.getWindowAncestor(this);
        if ((window instanceof JDialog))
          this.editDialog = new EntryEditDialog(this, (JDialog)window);
        else if ((window instanceof JFrame))
          this.editDialog = new EntryEditDialog(this, (JFrame)window);
        else {
          this.editDialog = new EntryEditDialog(this, (JFrame)null);
        }
      }

      // The single dialog is reused; here it gets no entry, while editing passes the selected
      // entry and its row.
      this.editDialog.setEntry(null, 0);

      this.editDialog.setLocationRelativeTo(this);
      this.editDialog.setVisible(true);
    }
    else if (command.equals(labels[0]))
    {
      int row = this.table.getSelectedRow();
      if (row < 0) return;

      SettingEntry item = (SettingEntry)this.tableModel.getItem(row);
      if (!item.isEditable()) return;

      if (this.editDialog == null)
      {
        Window window = SwingUtilities.getWindowAncestor(this);
        if ((window instanceof JDialog))
          this.editDialog = new EntryEditDialog(this, (JDialog)window);
        else if ((window instanceof JFrame))
          this.editDialog = new EntryEditDialog(this, (JFrame)window);
        else {
          this.editDialog = new EntryEditDialog(this, (JFrame)null);
        }
      }

      this.editDialog.setEntry(item, row);

      this.editDialog.setLocationRelativeTo(this);
      this.editDialog.setVisible(true);
    }
  }

  /**
   * Lets other classes trigger the private updateButtons with the newly selected entry.
   */
  static void refreshButtons(FileSettingsEditor editor, SettingEntry item)
  {
    editor.updateButtons(item);
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 96;
    
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    int len = chars.length;
    
    for (int i = 0; i < len; ++i)
    {
      int key;
      
      switch(i % 5)
      {
      case 0:
        key = 61;
        break;
      case 1:
        key = 80;
        break;
      case 2:
        key = 83;
        break;
      case 3:
        key = 102;
        break;
      default:
        key = 96;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }

  static 
  {
    // Built once at class load; the constructor and handlers index this array by position, so the
    // order of its 17 entries matters.
    labels = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
  }
}
