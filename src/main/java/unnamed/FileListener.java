package unnamed;

import java.io.File;
import java.util.Collection;

public interface FileListener {
    void onFileSelected(File file);

    void onFilesChanged(Collection added, Collection removed);

    void onFileRemoved(File file);

    void onFileRenamed(File file);

    void onFileMoved(File file);
}
