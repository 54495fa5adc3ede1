package solsavo.viewer.presentation;

/**
 * How a NameTest compares a name: starts with (SW), equals (EQ) or
 * contains (C).
 */
public enum TestType {
    /**
     * Reordering these constants changes their ordinal() and compareTo results.
     */
    SW, EQ, C
}
