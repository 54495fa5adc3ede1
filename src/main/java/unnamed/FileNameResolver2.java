/*
 * Picks one of a node's three locations and hands it to the subclass's buildPath, adding modifier
 * bits to the options first: resolvedLocation and bits 16 when run is set, fallbackLocation and 3
 * when only test is, else sourceLocation and 1; run wins when both are set.
 */
package unnamed;

import java.io.File;

abstract class FileNameResolver2 extends NamedOption {
    FileNameResolver2(String name) {
        super(name);
    }

    FileNameResolver2(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    public String execute(boolean skip, EntryInfo2 options, FileNode context, boolean test, boolean run, File file, String first, String second, File baseDir, boolean absolute, boolean extra) {
        FileInfo entry;
        if (run) {
            EntryInfo2.addModifierBits(options, 16);
            entry = context.resolvedLocation;
        } else if (test) {
            EntryInfo2.addModifierBits(options, 3);
            entry = context.fallbackLocation;
        } else {
            EntryInfo2.addModifierBits(options, 1);
            entry = context.sourceLocation;
        }

        // The bits are added even when skip is set, so a skipped macro still marks the options.
        return skip ? null : this.buildPath(entry, baseDir, absolute);
    }

    public abstract String buildPath(FileInfo entry, File baseDir, boolean absolute);
}
