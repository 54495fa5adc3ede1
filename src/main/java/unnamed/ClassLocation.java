package unnamed;

/**
 * Where the diagram reads a class from: its class file (or jar), an auxiliary
 * file, the source it belongs to, and for a class file that is not there yet
 * the class name it would hold.
 */
class ClassLocation {
    final ClassIndex2 classFile;
    final ClassIndex2 auxFile;
    final ClassIndex2 sourceFile;
    /** Class name when the class file is missing, else null. */
    final String key;
    /** The missing class is a primary member of its source. */
    final boolean flagged;

    /**
     * key is null when classFile exists; flagged matters only for a missing class.
     */
    ClassLocation(ClassIndex2 classFile, ClassIndex2 auxFile, ClassIndex2 sourceFile, String key, boolean flagged) {
        this.classFile = classFile;
        this.auxFile = auxFile;
        this.sourceFile = sourceFile;
        this.key = key;
        this.flagged = flagged;
    }
}
