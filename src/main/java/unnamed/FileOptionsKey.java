/*
 * Map key pairing a file with three preference flags read at construction and a copy of an option
 * set. Later changes to the preferences or to the caller's set do not alter an existing key.
 */
package unnamed;

import java.io.File;
import java.util.EnumSet;

class FileOptionsKey {
    private File file;
    private boolean followLinks, includeHidden, recursive;
    private EnumSet options;

    FileOptionsKey(File file, Preferences prefs, EnumSet options) {
        this.file = file;
        this.followLinks = prefs.getLangBool(64);
        this.includeHidden = prefs.getLangBool(65);
        this.recursive = prefs.getLangBool(66);
        // The set is cloned so the key's equality and hash stay fixed if the caller changes its
        // set.
        this.options = (EnumSet) options.clone();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FileOptionsKey)) {
            return false;
        }
        FileOptionsKey key = (FileOptionsKey) obj;
        return key.file.equals(this.file) && key.followLinks == this.followLinks && key.includeHidden == this.includeHidden && key.recursive == this.recursive && key.options.equals(this.options);
    }

    public int hashCode() {
        // The hash uses only the file and options, so keys that differ only in the flags collide
        // but stay unequal.
        return this.file.hashCode() + (this.options.hashCode() * 783);
    }
}
