package unnamed;

/**
 * Marks on a row of the variables tree that change how it is drawn: watched for modification
 * or access (in this object or in all), masked by another member of the same name,
 * inaccessible from the current frame, an error in place of a value, changed since the last
 * stop, static, or a workbench value.
 */
public enum LabelKind {
    MODIFICATION_WATCHED,
    MODIFICATION_WATCHED_ALL,
    ACCESS_WATCHED,
    ACCESS_WATCHED_ALL,
    MASKED,
    INACCESSIBLE,
    IS_ERROR,
    CHANGED,
    STATIC,
    IS_WORKBENCH
}
