package unnamed;

import java.io.File;

/** A command macro that stands for the folder of the file, as a folder path (ending in a separator). */
class FlaggedPathMacro extends FileNameResolver2 {
    FlaggedPathMacro(String name, boolean directory) {
        super(name, directory);
    }

    public String buildPath(FileInfo info, File baseDir, boolean absolute) {
        // The path is made relative to baseDir only when one is given; the absolute flag is
        // ignored.
        return FileNode.resolveSensibleFilename(baseDir != null, info.getContents(), baseDir, true);
    }
}
