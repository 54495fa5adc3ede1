package unnamed;

/** What a find does with a match inside folded lines. */
public enum FoldMode {
    /** Unfold the lines to show the match. */
    UNFOLD,
    /** Stop at the fold. */
    STOP,
    /** Skip folded lines. */
    SKIP
}
