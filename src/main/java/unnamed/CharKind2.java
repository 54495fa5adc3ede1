package unnamed;

/** Class of a character in the {@link PythonTokenizer}'s 256-entry operator tables. */
enum CharKind2 {
    /** Not an operator character. */
    N,
    /** An operator character. */
    Y,
    /** An operator character that is also taken while formatting. */
    O
}
