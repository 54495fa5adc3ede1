package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileComparator
implements Comparator,
Serializable {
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
		File file = FileListItem._access$100(fileListItem);
		File file2 = FileListItem._access$100(fileListItem2);
		int key = this.sortKey;
		if (key == 3) {
			long first = FileListItem._access$200(fileListItem);
			long second = FileListItem._access$200(fileListItem2);
			if (first < second) {
				return -1;
			}
			if (first > second) {
				return 1;
			}
		} else if (key == 1) {
			int result = this.panel.fileSystem.compare(FileListItem._access$300(fileListItem), FileListItem._access$300(fileListItem2));
			if (result != 0) {
				return result;
			}
			// equal entries fall back to comparing extensions
			key = 2;
		}
		if (key == 2) {
			int dot = FileListItem._access$400(fileListItem).lastIndexOf(46);
			int dot2 = FileListItem._access$400(fileListItem2).lastIndexOf(46);
			if (dot != -1 || dot2 != -1) {
				if (dot == -1) {
					return -1;
				}
				if (dot2 == -1) {
					return 1;
				}
				String string = FileListItem._access$400(fileListItem).substring(dot);
				String string2 = FileListItem._access$400(fileListItem2).substring(dot2);
				int result = string.compareTo(string2);
				if (result != 0) {
					return result;
				}
			}
		}
		return file.compareTo(file2);
	}
}
