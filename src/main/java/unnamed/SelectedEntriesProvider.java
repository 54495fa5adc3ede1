/*
 * Reports the zip entries selected in the ArchiveViewer's table, walking the model's entry array
 * and keeping, in row order, each entry whose row is selected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

class SelectedEntriesProvider implements SelectionSource
{
  final ArchiveViewer owner;

  SelectedEntriesProvider(ArchiveViewer owner)
  {
    this.owner = owner;
  }

  public List getSelectedEntries()
  {
    ZipEntry[] entries = ((ZipEntryTableModel) owner.table.getModel()).getEntries();
    List<ZipEntry> selected = new ArrayList<ZipEntry>();
    for (int i = 0; i < entries.length; i++)
    {
      // The loop index serves both as a table row and as an index into entries, so row i maps to
      // entries[i].
      if (owner.table.isRowSelected(i))
        selected.add(entries[i]);
    }
    return selected;
  }
}
