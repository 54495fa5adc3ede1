package unnamed;

import java.io.File;

class FilePathFormatter
extends FileNameResolver2 {
    
    /**
     * Get the name for the named file.
     * @param fileInfo
     *     the cached FileInfo for the file whose name is desired
     * @param file
     *     the File for which to construct a name, or null
     * @param noErrorProperty_
     *     (ignored)
     * @return
     *     the name for the named file
     */
    @Override
    public String buildPath(
        FileInfo fileInfo,
        File file,
        boolean noErrorProperty_) {
        return FileNode.resolveSensibleFilename(
            file != null,
            fileInfo.getAbsolutePath(),
            file,
            false);
    }
    
    FilePathFormatter(String name_) {
        super(name_);
    }
}
