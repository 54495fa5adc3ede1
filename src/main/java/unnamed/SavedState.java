package unnamed;

/**
 * An error the evaluator holds back while it tries a name a second way; it is reported only
 * when that fails too.
 */
class SavedState {
    /**
     * Package fields with no accessors, set and read directly by code in this package.
     */
    String name;
    TokenRange valueType;
    boolean evaluated;
}
