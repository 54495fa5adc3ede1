/*
 * Naming option whose buildPath ignores the output directory and the extension flag and returns
 * info.getKey().
 */
package unnamed;

import java.io.File;

class FileNamingOption extends FileNameResolver2 {
    FileNamingOption(String name) {
        super(name);
    }

    @Override
    public String buildPath(FileInfo info, File outputDir, boolean includeExt) {
        return info.getKey();
    }
}
