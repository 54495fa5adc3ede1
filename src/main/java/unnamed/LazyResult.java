/*
 * Wraps a cached typed entry and reads its value only when build is called, then returns that
 * value inside a ValueResult.
 */
package unnamed;

public class LazyResult extends Expression2
{
    private TypedCachedEntry source;
    final ExpressionEvaluator2 owner;

    public LazyResult(ExpressionEvaluator2 owner, TypedCachedEntry source)
    {
        super(owner);
		this.owner = owner;
        this.source = source;
    }
    
    @Override
    public ScopedRobComponent build()
        throws EvaluationException
    {
        TypedValue hnd = null;
        // A null source gives a ValueResult holding null rather than an error.
        if(source != null)
            hnd = source.getValue();
        return new ValueResult(owner, hnd);
    }
}
