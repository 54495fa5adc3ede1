package unnamed;

import java.io.File;

/** A command macro that stands for the name given to the file in place of its own, or nothing. */
class NameMacro extends FileNameResolver2 {
    NameMacro(String name) {
        super(name);
    }

    public String buildPath(FileInfo info, File baseDir, boolean absolute) {
        // baseDir and absolute do not matter here; this returns the override name, or null.
        return info.getOverride();
    }
}
