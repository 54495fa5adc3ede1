package unnamed;

import com.sun.jdi.Type;

/**
 * Abstract superclass for evaluator nodes.
 */

abstract class Evaluator extends DelegatingNode
{
    final ExpressionEvaluator outer;
    
/* -- fields -- */

    private Type type;
    private boolean resultCached;
    private Operand cachedResult;
    private boolean cacheableChecked;
    private boolean cacheable;
    private boolean flag;

/* -- constructors -- */

    Evaluator(ExpressionEvaluator outer, Node3 n)
    {
        super(outer, n);

        this.outer = outer;
    }
    
/* -- methods -- */

    protected void setType(Type t) {
        type = t;
    }

    public Type getType() {
        return type;
    }

    /**
     * Resolves this node to its result. This method makes the subclass
     * method 'computeResult' execute at most once (if the result is
     * cacheable).
     */

    public Operand getResult() throws EvalException2, ConfigParseException {
        if (resultCached)
            return cachedResult;
        Operand result = computeResult();
        if (isCacheable()) {
            resultCached = true;
            cachedResult = result;
        }
        return result;
    }
    
    public abstract Operand computeResult() throws EvalException2, ConfigParseException;

    /**
     * Returns true if the result of this node should be cached. The
     * decision is computed once by 'computeCacheable'.
     */

    public boolean isCacheable() throws ConfigParseException {
        if (cacheableChecked)
            return cacheable;
        cacheableChecked = true;
        cacheable = computeCacheable();
        return cacheable;
    }

    public abstract boolean computeCacheable() throws ConfigParseException;

    public boolean isPending() {
        return false;
    }
    
    public boolean isOptional() {
        return false;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public boolean getFlag() {
        return flag;
    }
}
