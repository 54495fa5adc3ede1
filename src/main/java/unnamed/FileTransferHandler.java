/*
 * Supplies drag items as the File behind each FileListItem selected in the panel's file list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// Supplies the files selected in the file list
class FileTransferHandler implements DragDropListener {
    final FileBrowserPanel panel;

    FileTransferHandler(FileBrowserPanel panel) {
        this.panel = panel;
    }

    public List getDragItems() {
        // A new list is built on each call, so an empty selection yields an empty list.
        List selected = new ArrayList();
        Object[] values = panel.fileList.getSelectedValues();
        for (Object value : values) {
            selected.add(FileListItem.getFile((FileListItem) value));
        }
        return selected;
    }
}
