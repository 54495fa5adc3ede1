package unnamed;

import java.io.File;

/** Removes a folder of files left behind by a former version of the program. */
public class FileCleaner {

    private FileCleaner() {
    }

    /** Deletes the folder and all it holds; what can't be deleted stays. */
    public static void clean(File dir) {
        // File.delete fails on a non-empty folder, so the contents go first.
        if (FileUtil.deleteRecursively(dir, null)) {
            dir.delete();
        }
    }
}
