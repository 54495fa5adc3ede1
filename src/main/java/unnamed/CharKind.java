package unnamed;

/** Class of a character in the {@link Tokenizer}'s 256-entry operator table. */
enum CharKind {
    /** Not an operator character. */
    N,
    /** An operator character. */
    Y,
    /** An operator character that is also taken while only scanning. */
    O
}
