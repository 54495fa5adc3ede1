package unnamed;

/**
 * How the type that declares a member shown in the variables tree relates to the type of
 * the object it is shown in (the colour of its icon): the class itself, a superclass, a
 * subclass, an interface it implements or not, an implementation, no relation; a marker row;
 * or not applicable (locals, array elements, workbench values).
 */
public enum AccessLevel {
    NOT_APPLICABLE,
    CLASS,
    SUPER,
    SUB,
    INTERFACE,
    SUB_INTERFACE,
    IMPLEMENTATION,
    NONE,
    /**
     * A marker row, not a member.
     */
    MARKER
}
