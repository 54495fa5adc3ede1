package unnamed;

/**
 * What a message line links to, as {@link BaseEditor#parseLinkSpec} reads it
 * from the line with the link pattern: a file or a class (with a source hint
 * and a method and bytecode offset), and a range of lines and columns.
 * Numbers that the line does not give are -1.
 */
class LinkSpec {
    String fileName;
    String className;
    String methodName;
    String sourceHint;
    /**
     * The bytecode offset inside methodName; compare it with -1, not 0, before using it.
     */
    int methodOffset = -1;
    int startLine = -1;
    int startColumn = -1;
    int endLine = -1;
    int endColumn = -1;
}
