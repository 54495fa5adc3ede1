package unnamed;

/**
 * Marks the constructors that other classes may call in place of a private
 * one (always passed as null).
 */
class AccessTag {
}
