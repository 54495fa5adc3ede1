/*
 * Orders FileListItem objects by applying the wrapped comparator to the value FileListItem.getFile
 * returns for each item. compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts {@link FileListItem}s by their keys.
 */

public class KeyComparator
    implements Comparator, Serializable {

    final FileBrowserPanel owner;

//Comparator applied to the item keys
    private Comparator comparator;

    public KeyComparator(FileBrowserPanel owner, Comparator comparator) {
        this.owner = owner;
        this.comparator = comparator;
    }

    public int compareKeys(FileListItem first, FileListItem second) {
        return comparator.compare(FileListItem.getFile(first), FileListItem.getFile(second));
    }

    public int compare(Object first, Object second) {
        return compareKeys((FileListItem)first, (FileListItem)second);
    }

}
