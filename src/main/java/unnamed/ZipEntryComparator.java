/*
 * Orders zip entries for an ArchiveViewer by the viewer's sortOrder, which is read again on every
 * comparison: by modification time, by size, or by the last path segment. Ties, and any other sort
 * mode, fall back to comparing the full entry paths as File objects. compare casts its raw
 * arguments to ZipEntry and passes them to compareEntries.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.zip.ZipEntry;

class ZipEntryComparator implements Comparator {
    final ArchiveViewer owner;

    private ZipEntryComparator(ArchiveViewer _dlg) {
        super();
        owner = _dlg;
    }

    public int compareEntries(ZipEntry e1, ZipEntry e2) {
        if (owner.sortOrder == SortMode.SORT_TIME) {
            long d1 = e1.getTime();
            long d2 = e2.getTime();
            if (d1 < d2)
                return -1;
            if (d1 > d2)
                return 1;

        } else if (owner.sortOrder == SortMode.SORT_SIZE) {
            long d1 = e1.getSize();
            long d2 = e2.getSize();
            if (d1 < d2)
                return -1;
            if (d1 > d2)
                return 1;
        } else if (owner.sortOrder == SortMode.SORT_NAME) {
            int res = new File(e1.getName()).getName()
                    .compareTo(new File(e2.getName()).getName());
            if (res != 0)
                return res;
        }
        // Tie-break for every mode. For example, under name sort "b/x.txt" and "a/x.txt" are equal
        // on "x.txt" and are then ordered by their full paths.
        return new File(e1.getName()).compareTo(new File(e2.getName()));
    }

    public int compare(Object o1, Object o2) {
        return ((ZipEntryComparator) this).compareEntries((ZipEntry) o1, (ZipEntry) o2);
    }

    ZipEntryComparator(ArchiveViewer _dlg, ArchiveViewerListener _otherThread) {
        this(_dlg);
    }
}
