package unnamed;

/**
 * What the invoke dialog ({@link Settings}) lists: the methods of an object, the static
 * methods of a class, or the constructors of a class (to create an object).
 */
public enum MemberKind {
    METHOD,
    STATIC_METHOD,
    /**
     * Invoking a constructor creates a new object.
     */
    CONSTRUCTOR
}
