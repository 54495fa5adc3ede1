package unnamed;

import java.util.Set;

/**
 * What ClassFileScanner keeps of a class file it has read: the class and superclass names and
 * the classes it depends on, valid while the file keeps its modification time.
 */
class CacheEntry {
    /**
     * The file's modification time when it was read; a different time means the entry no longer
     * holds.
     */
    long lastModified;
    ClassNamePair pair;
    Set dependencies;
}
