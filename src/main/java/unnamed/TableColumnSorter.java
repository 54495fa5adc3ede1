/*
 * Listens on the header of an archive viewer's entry table. A click maps the view column to a
 * model column and sets that column's sort order from a fixed table. The entries that were
 * selected stay selected after the resort.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.JTable;

/** Sorts the entry table of an {@link ArchiveViewer} when a column header
  * is clicked, keeping the selected entries selected.
  */
class TableColumnSorter extends MouseAdapter
{
   /** Sort order for each column: name, folder, size, time. */
   private static final SortMode[] COLUMN_MODES = {
      SortMode.SORT_NAME, SortMode.SORT_ORIGINAL,
      SortMode.SORT_SIZE, SortMode.SORT_TIME};

   final ArchiveViewer viewer;

   final JTable table;

   final SelectionSource selection;

   TableColumnSorter(ArchiveViewer viewer, JTable table,
         SelectionSource selection)
   {  this.viewer = viewer;
      this.table = table;
      this.selection = selection;
      table.getTableHeader().addMouseListener(this);
   }

   @Override
   public void mouseClicked(MouseEvent event)
   {  int column = table.convertColumnIndexToModel(
            table.getTableHeader().columnAtPoint(event.getPoint()));
      // A click off every column gives -1, and model columns past the fourth have no sort order,
      // so both are ignored.
      if (column < 0 || column >= COLUMN_MODES.length)
         return;

      // The selection is read before resorting, because afterwards the selected rows would hold
      // different entries.
      List selected = selection.getSelectedEntries();
      ArchiveViewer.setSortOrder(viewer, COLUMN_MODES[column]);

      ZipEntry[] entries =
         ((ZipEntryTableModel)table.getModel()).getEntries();
      table.clearSelection();
      for (int row = 0; entries != null && row < entries.length; row++)
         if (selected.contains(entries[row]))
            table.addRowSelectionInterval(row, row);
   }
}
