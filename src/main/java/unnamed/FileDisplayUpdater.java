/*
 * Runnable that clears any selection in the panel's file list when run.
 */
package unnamed;

class FileDisplayUpdater implements Runnable {
    final FileBrowserPanel panel;

    FileDisplayUpdater(FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.fileList.clearSelection();
    }
}
