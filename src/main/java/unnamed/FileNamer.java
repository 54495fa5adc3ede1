/*
 * Returns null when cancel is set; otherwise it passes the context's working directory and the
 * suggested file to FileNode.resolveSensibleFilename and returns that result unchanged.
 */
package unnamed;

import java.io.File;

class FileNamer extends NamedOption {
    FileNamer(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    public String execute(boolean cancel, EntryInfo2 options, FileNode ctx, boolean keepExtension,
            boolean useDefault, File currentFile, String templateName, String placeholderValue, File suggestedFile,
            boolean allowOverwrite, boolean quiet) {
        if (cancel) {
            return null;
        } else {
            // True exactly when a suggested file was supplied.
            boolean forceDialog = suggestedFile != null;
            String resolvedName = FileNode.resolveSensibleFilename(forceDialog, ctx.workingDir, suggestedFile, false);
            return resolvedName;
        }
    }
}
