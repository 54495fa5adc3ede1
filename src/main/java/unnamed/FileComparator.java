/*
 * Orders file list items for the browser panel by the current sort key, falling back to comparing
 * the underlying File objects so that entries equal on the key still get a fixed order.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileComparator
implements Comparator,
Serializable {
	/**
	 * 3 sorts by last-modified time, 1 by the panel file system's comparison of cached content,
	 * and 2 by extension; 0, the initial value, and any other value compare File paths only.
	 */
	private int sortKey;
	final FileBrowserPanel panel;

	public FileComparator(FileBrowserPanel fileBrowserPanel) {
		this.panel = fileBrowserPanel;
		this.sortKey = 0;
	}

	@Override
	public int compare(Object object, Object object2) {
		return this.compareEntries((FileListItem)object, (FileListItem)object2);
	}

	static int getSortKey(FileComparator comparator) {
		return comparator.sortKey;
	}

	public void setSortKey(int n) {
		this.sortKey = n;
	}

	public int compareEntries(FileListItem fileListItem, FileListItem fileListItem2) {
		File file = FileListItem.fileOf(fileListItem);
		File file2 = FileListItem.fileOf(fileListItem2);
		int key = this.sortKey;
		if (key == 3) {
			long first = FileListItem.getLastModified(fileListItem);
			long second = FileListItem.getLastModified(fileListItem2);
			if (first < second) {
				return -1;
			}
			if (first > second) {
				return 1;
			}
		} else if (key == 1) {
			// Key 1 breaks ties by extension and then by path.
			int result = this.panel.fileSystem.compare(FileListItem.getCachedContent(fileListItem), FileListItem.getCachedContent(fileListItem2));
			if (result != 0) {
				return result;
			}
			// equal entries fall back to comparing extensions
			key = 2;
		}
		if (key == 2) {
			// 46 is '.', so the extension starts at the last dot of the cached display name.
			int dot = FileListItem.getCachedDisplayName(fileListItem).lastIndexOf(46);
			int dot2 = FileListItem.getCachedDisplayName(fileListItem2).lastIndexOf(46);
			// A name without a dot sorts first: "a" against "b.txt" gives -1. When neither name
			// has a dot, the paths decide.
			if (dot != -1 || dot2 != -1) {
				if (dot == -1) {
					return -1;
				}
				if (dot2 == -1) {
					return 1;
				}
				// The substrings keep the dot and are compared case-sensitively, so ".TXT" sorts
				// before ".txt".
				String string = FileListItem.getCachedDisplayName(fileListItem).substring(dot);
				String string2 = FileListItem.getCachedDisplayName(fileListItem2).substring(dot2);
				int result = string.compareTo(string2);
				if (result != 0) {
					return result;
				}
			}
		}
		return file.compareTo(file2);
	}
}
