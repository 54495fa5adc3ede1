package unnamed;

import java.io.File;

/**
 * Supplies the base name of the file info as the path.
 */
class FileNameSource
    extends FileNameResolver2
{
    FileNameSource(String key)
    {
        super(key);
    }

    @Override
    public String buildPath(FileInfo fi, File f, boolean saveAs)
    {
        return fi.getBaseName();
    }
}
