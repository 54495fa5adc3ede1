package unnamed;

import java.io.File;

abstract class FileNamer extends FileNamerBase {
    FileNamer(String name) {
        super(name);
    }

    FileNamer(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    public String execute(boolean skip, NamingOptions options, ActionContext2 context, boolean test, boolean run, File file, String first, String second, File baseDir, boolean absolute, boolean extra) {
        DirectoryEntry entry;
        if (run) {
            NamingOptions.addFlags(options, 16);
            entry = context.runEntry;
        } else if (test) {
            NamingOptions.addFlags(options, 3);
            entry = context.testEntry;
        } else {
            NamingOptions.addFlags(options, 1);
            entry = context.defaultEntry;
        }

        return skip ? null : this.buildPath(entry, baseDir, absolute);
    }

    public abstract String buildPath(DirectoryEntry entry, File baseDir, boolean absolute);
}
