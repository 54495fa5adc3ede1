/*
 * Forwards file-system events to the window manager's file watcher, first evicting cached lists
 * from IndexedFileStore for added files. The batch callback collects the parent directories of
 * every added or removed file into a set. Each distinct parent is then refreshed once, however
 * many of its children changed.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class FileSystemListener implements FileListener {
    final WindowManager windowManager;

    /**
     * Creates a listener for file changes.
     * @param windowManager manager related to implementation
     */
    FileSystemListener(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public void onFileAdded(File file) {
        IndexedFileStore.evictList(file);
        windowManager.fileWatcher.addFile(file.getParentFile(), file);
    }

    @Override
    public void onFilesChanged(Collection addedFiles, Collection removedFiles) {
        // For each added or removed file, we have changed the state of its parent directory.
        Set filesToRefresh = new HashSet();
        for (File file : (Collection<File>) addedFiles) {
            IndexedFileStore.evictList(file);
            File parent = file.getParentFile();
            // Files with no parent, such as a root, add nothing to refresh.
            if (parent != null) {
                filesToRefresh.add(parent);
            }
        }
        // Removed files are not evicted from IndexedFileStore; only their parents are refreshed.
        for (File file : (Collection<File>) removedFiles) {
            File parent = file.getParentFile();
            if (parent != null) {
                filesToRefresh.add(parent);
            }
        }
        for (File file : (Set<File>) filesToRefresh) {
            windowManager.fileWatcher.refreshDirectory(file);
        }
    }

    @Override
    public void onFileRenamed(File file) {
        windowManager.fileWatcher.renameFile(file.getParentFile(), file);
    }

    @Override
    public void onFileModified(File modified) {
        windowManager.fileWatcher.modifyFile(modified.getParentFile(), modified);
    }

    @Override
    public void onFileDeleted(File deleted) {
        // Deletion passes the file alone, while the other single-file events also pass its parent.
        windowManager.fileWatcher.deleteFile(deleted);
    }

}
