/*
 * Renders file browser rows, showing each file's display name followed by its details, with an
 * icon sized to the row. The row whose file equals the panel's hover file is marked with a
 * divider.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;

class ListRenderer extends RowHeightRenderer {
    final FileBrowserPanel panel;

    ListRenderer(FileBrowserPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.setFont(this.getFont());
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A value that is not a FileListItem keeps exactly what the base renderer set.
        if (!(value instanceof FileListItem)) {
            return this;
        } else {
            FileListItem item = (FileListItem) value;
            // The divider flag is set on every call, either way, because Swing reuses one renderer
            // component for all rows and a stale flag would carry over.
            if (this.panel.hoverFile != null && this.panel.hoverFile.equals(FileListItem.fileOf(item))) {
                this.setShowDivider(true);
            } else {
                this.setShowDivider(false);
            }

            String name = this.panel.fileSystem.getDisplayName(FileListItem.fileOf(item));
            this.setText(name + this.panel.fileSystem.getDetails(FileListItem.fileOf(item)));
            // The icon is requested two pixels smaller than the row height.
            this.setIcon(this.panel.fileSystem.getIcon(FileListItem.fileOf(item), this.getRowHeight() - 2));
            return this;
        }
    }
}
