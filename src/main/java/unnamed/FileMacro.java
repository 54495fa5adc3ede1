package unnamed;

import java.io.File;

/** A command macro that stands for the name the file is shown under. */
class FileMacro extends FileNameResolver2 {
    FileMacro(String name) {
        super(name);
    }

    /**
     * The base folder and the absolute flag are ignored; the display key is always the result.
     */
    public String buildPath(FileInfo info, File baseDir, boolean absolute) {
        return info.getDisplayKey();
    }
}
