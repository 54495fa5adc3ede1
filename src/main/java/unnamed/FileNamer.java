package unnamed;

import java.io.File;

class FileNamer extends FileNamerBase {
    FileNamer(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    public String execute(boolean cancel, NamingOptions options, ActionContext2 ctx, boolean keepExtension,
            boolean useDefault, File currentFile, String templateName, String placeholderValue, File suggestedFile,
            boolean allowOverwrite, boolean quiet) {
        if (cancel) {
            return null;
        } else {
            boolean forceDialog = suggestedFile != null;
            String resolvedName = ActionContext2.buildName(forceDialog, ctx.folder, suggestedFile, false);
            return resolvedName;
        }
    }
}
