package unnamed;

/**
 * Where a compiler environment is stored: with the program (system), in the
 * user's settings folder, in the administrator's folder, or given by a plug-in
 * tool.
 */
public enum AccessLevel2 {
    /**
     * Stored with the program itself.
     */
    SYSTEM,
    USER,
    ADMIN,
    /**
     * Given by a plug-in tool rather than read from a folder.
     */
    TOOL
}
