package unnamed;

public final class CallEvaluator extends TypedCachedEntry
{
    private String name;
    private ExpressionSource source;
    private boolean returnOriginal;
    final ExpressionEvaluator2 owner;
        
    private CallEvaluator(ExpressionEvaluator2 owner, ExpressionSource source, String name, boolean returnOriginal, 
        ErrorContext3 context)
    {
        super(owner, context);
		this.owner = owner;        
        this.name = name;
        this.source = source;
        this.returnOriginal = returnOriginal;
        setType(this.source.getType());
    }
    
    @Override
    public TypedValue computeValue()
        throws EvaluationException
    {
        ValueSetter2 setter = source.getSetter(true);
        TypedValue source1 = ExpressionEvaluator2.wrapDelegate(owner, setter.delegate);
        Accessor accessor = new Accessor(owner, 1);
        AbstractTypeNode result = (AbstractTypeNode) ExpressionEvaluator2.resolveMemberAccess(owner, source1, accessor, name);
        result = ExpressionEvaluator2.applyAccessor(owner, result, source.getType());
        TypedValue storeValue = result;
        if(setter.delegate instanceof ObjectValue)
            storeValue = result.getValueNode();
        setter.setValue2(storeValue.getValue());
        return returnOriginal? source1 : storeValue;
    }
    
    @Override
    public boolean computeCacheable()
    {
        return false;
    }
    
    @Override
    public boolean isShared()
    {
        return true;
    }
    
    CallEvaluator(ExpressionEvaluator2 owner, ExpressionSource source, final String name, final boolean returnOriginal,
        final ErrorContext3 context, FieldFinder marker)
    {
        this(owner, source, name, returnOriginal, context);
    }
}
