/*
 * Shows a dialog listing the given files and returns the one chosen. The list starts on the first
 * file that is already open in a document window, or else on the first entry. A double click or
 * the button panel's listener records its outcome in a one-element boolean array that is read
 * after setVisible returns. When cancelling is allowed and neither was recorded, null is returned.
 * Each call also stores a row threshold in the static extraRows.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import solsavo.tool.SolsaVoDialog;

public class FileListDialog
{
  /**
   * One renderer instance, created in the static block and set on every list this class builds.
   */
  private static ListCellRenderer cellRenderer;
  /**
   * Set on each call to files.size() minus the extraRows argument, or Integer.MAX_VALUE when that
   * argument is not positive; for example, 7 files with 2 gives 5.
   */
  static int extraRows;
  private static String strings[] = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
      , decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  public static File chooseFile(List files,
      int extraRows,
      boolean doCancel,
      Component parent)
  {
    GBLPanel panel = new GBLPanel();

    // The prompt text depends on whether the extraRows argument is positive.
    String msg = (extraRows > 0) ? strings[4] : strings[0];

    panel.addLabel(msg, 32769);

    JList listItem = new BaseList(
        new DefaultListModel(), strings[5]);

    if (extraRows > 0) {
      FileListDialog.extraRows = files.size() - extraRows;
    } else {
      FileListDialog.extraRows = Integer.MAX_VALUE;
    }

    listItem.setCellRenderer(cellRenderer);
    // 0 is ListSelectionModel.SINGLE_SELECTION.
    listItem.setSelectionMode(0);
    // Shows at most 10 rows, and fewer when there are fewer files.
    listItem.setVisibleRowCount(Math.min(files.size(), 10));

    DefaultListModel model = (DefaultListModel) listItem.getModel();

    File result = null;
    Iterator it = files.iterator();

    while (it.hasNext()) {
      File f = (File) it.next();
      model.addElement(f);

      // Only the first open file is remembered; setSelectedValue with true also scrolls it into
      // view.
      if ((result == null)
          && (DocumentWindow.isOpen(f))) {
        result = f;
      }

    }

    if (result != null) {
      listItem.setSelectedValue(result, true);
    } else {
      listItem.setSelectedIndex(0);
    }

    JDialog dialog = SolsaVoDialog.createDialog(parent, true);

    // One-element arrays let the listeners report back to this method after the dialog closes.
    boolean[] doubleClicked = new boolean[1];

    listItem.addMouseListener(new DoubleClickListener(doubleClicked, dialog));

    panel.add(new JScrollPane(listItem), 31);

    dialog.setContentPane(panel);

    // The first button's label depends on doCancel, while the second always uses strings[1].
    String alt = doCancel ? strings[3] : strings[1];

    boolean[] confirmed = new boolean[1];

    panel.addButtonPanel(alt, strings[1], 515,
        new OkDialogListener(confirmed, dialog));

    panel.finish();

    dialog.setTitle(strings[2]);
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
    // Without doCancel, a file is returned even when the dialog closes without confirmation.
    if ((doCancel) && (!confirmed[0]) && (!doubleClicked[0])) {
      return null;
    }
    Object selected = listItem.getSelectedValue();
    // With no selection, the first file in the list is returned.
    if (selected == null) {
      return (File) files.get(0);
    }
    return (File) selected;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char) (chars[0] ^ 0xB));
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating five-value key.
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 117;
        break;
      case 1:
        key = 108;
        break;
      case 2:
        key = 93;
        break;
      case 3:
        key = 51;
        break;
      default:
        key = 11;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static
  {
    cellRenderer = new FileCellRenderer();
  }
}
