/*
 * Presents the entries of a zip archive as a four-column Swing table of name, parent folder, size
 * and time. setZipFile copies the archive's entries into two arrays, one kept in archive order and
 * one for display, then sorts the display array and notifies listeners. sortEntries reads the
 * owner's sort mode each time it is called. Column titles come from a table filled at class load,
 * and size and time use formatters shared through the owner.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

class ZipEntryTableModel extends AbstractTableModel {
    private ZipFile zipFile;
    /**
     * Archive order, kept so the display order can be reset after sorting.
     */
    private ZipEntry[] originalEntries;
    /**
     * Display order; table rows index into this array.
     */
    private ZipEntry[] entries;
    private Comparator comparator;
    final ArchiveViewer owner;
    private static String[] strings;

    ZipEntryTableModel(ArchiveViewer owner, Comparator comparator) {
        this.owner = owner;
        this.comparator = comparator;
    }

    public boolean setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
        // A null archive clears both arrays and still notifies listeners, so the table shows no
        // rows.
        if(this.zipFile == null) {
            this.entries = null;
            this.originalEntries = null;
            this.fireTableDataChanged();
            return true;
        } else {
            // Both arrays are sized from size(), which assumes the enumeration yields exactly that
            // many entries.
            int size = this.zipFile.size();
            this.entries = new ZipEntry[size];
            this.originalEntries = new ZipEntry[size];
            Enumeration enumeration = this.zipFile.entries();

            for(int index = 0; enumeration.hasMoreElements(); ++index) {
                try {
                    this.entries[index] = (ZipEntry)enumeration.nextElement();
                } catch (IllegalArgumentException e) {
                    return false;
                }

                this.originalEntries[index] = this.entries[index];
            }

            // Sorting before notifying means listeners see the final order.
            this.sortEntries();
            this.fireTableDataChanged();
            return true;
        }
    }

    public void sortEntries() {
        if(this.entries != null) {
            // Original order needs originalEntries; in every other mode, or without it, the
            // comparator sorts the display array in place.
            if(this.owner.sortOrder == SortMode.SORT_ORIGINAL && this.originalEntries != null) {
                // restore the order in which the archive listed its entries
                for(int index = 0; index < this.originalEntries.length; ++index) {
                    this.entries[index] = this.originalEntries[index];
                }

            } else {
                // Arrays.sort on objects is stable, so entries the comparator treats as equal keep
                // their current relative order.
                Arrays.sort(this.entries, this.comparator);
            }
        }
    }

    public int getRowCount() {
        return this.entries == null?0:this.entries.length;
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int column) {
        // Titles are taken from the table in reverse order, so column 0 uses the last entry and
        // column 3 the first.
        switch(column) {
            case 0:
                return strings[3];
            case 1:
                return strings[2];
            case 2:
                return strings[1];
            case 3:
                return strings[0];
            default:
                return null;
        }
    }

    public Object getValueAt(int row, int column) {
        // With no archive, or a row past the end, the result is null; a negative row throws
        // ArrayIndexOutOfBoundsException.
        if(this.entries != null && row < this.entries.length) {
            ZipEntry entry = this.entries[row];
            switch(column) {
                case 0:
                    // Example: the entry a/b/c.txt shows c.txt here.
                    return (new File(entry.getName())).getName();
                case 1:
                    // Example: a/b/c.txt shows a/b followed by the separator; a top-level entry
                    // has no parent and shows null.
                    String parent = (new File(entry.getName())).getParent();
                    if(parent != null && !parent.endsWith(File.separator)) {
                        parent = parent + File.separator;
                    }

                    return parent;
                case 2:
                    // getSize returns -1 when the archive does not record the size, and that value
                    // is formatted as it is.
                    return ArchiveViewer.numberFormat.format(entry.getSize());
                case 3:
                    // The shared time object is overwritten for each cell, so its value holds only
                    // until the next call.
                    ArchiveViewer.openedAt.setTime(entry.getTime());
                    return ArchiveViewer.dateFormat.format(ArchiveViewer.openedAt);
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    public ZipEntry[] getEntries() {
        // Returns the live display array, not a copy, so changes made by the caller show up in the
        // table.
        return this.entries;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed here and then again in decodeString, so the two steps
        // only make sense together.
        if(chars.length == 1) {
            char[] buffer = chars;
            buffer[0] = (char)(buffer[0] ^ 96);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            byte key;
            // The key is picked by position modulo 5, so the pattern repeats every five
            // characters; the array is changed in place.
            switch(i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 96;
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }

    static {
        strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }
}
