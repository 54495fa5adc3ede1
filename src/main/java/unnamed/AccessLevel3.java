package unnamed;

/**
 * The access a member is looked at with: from the class itself, from its superclass, from
 * the package, from a subclass or the package (protected, package, public), or public only.
 */
public enum AccessLevel3 {
    CLASS,
    SUPER,
    PACKAGE,
    /**
     * Protected, package and public members, with private ones left out.
     */
    PPP,
    PUBLIC
}
