package unnamed;

/**
 * Marks of an evaluated expression for showing its text: one that is a name, a literal, a
 * call or an access on them does not need parentheses when more is written after it.
 */
public enum ParenPolicy {
    DONT_NEED_PAREN
}
