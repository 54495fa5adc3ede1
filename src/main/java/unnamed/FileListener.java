/*
 * Callbacks for changes to watched files: single additions, deletions, renames and modifications,
 * plus batch changes given as added and removed collections.
 */
package unnamed;

import java.io.File;
import java.util.Collection;

public interface FileListener {
    void onFileAdded(File file);

    void onFilesChanged(Collection added, Collection removed);

    void onFileDeleted(File file);

    void onFileRenamed(File file);

    void onFileModified(File file);
}
