package unnamed;

/**
 * What a dotted name may stand for when the evaluator resolves it.
 */
public enum ExpressionKind {
    /**
     * Declaration order fixes ordinal(); reordering the constants changes their ordinals.
     */
    EXPRESSION, TYPE, PACKAGE, PACKAGE_OR_TYPE, AMBIGUOUS
}
