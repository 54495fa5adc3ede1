/*
 * Models a binary condition: an operator name with left and right operands, each a
 * TypedCachedEntry. It reports the shareable flag given at construction.
 */
package unnamed;

abstract class AbstractCompoundCondition extends TypedCachedEntry {
    protected String operator;
    protected TypedCachedEntry left;
    protected TypedCachedEntry right;
    protected boolean shared;
    final ExpressionEvaluator2 evaluator;

    protected AbstractCompoundCondition(ExpressionEvaluator2 expr, TypedCachedEntry l, TypedCachedEntry r, String typeName, TokenRange sharing, boolean shareable) {
        super(expr, sharing);
        evaluator = expr;
        left = l;
        right = r;
        operator = typeName;
        shared = shareable;
        setFlag(true);
    }

    @Override
    public boolean computeCacheable() {
        // The compound counts as cacheable only when both sides are. && skips asking the right
        // side once the left says no.
        return left.isCacheable() && right.isCacheable();
    }

    @Override
    public boolean isShared() {
        return shared;
    }
}
