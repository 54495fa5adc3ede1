/*
 * Reads a settable source, combines its value with the int constant 1 through the named binary
 * operator, converts the result back to the source's primitive type and writes it to the same
 * target. It returns either the value read before the write or the value written.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;

public final class CallEvaluator extends TypedCachedEntry
{
    private String name;
    private ExpressionSource source;
    private boolean returnOriginal;
    final ExpressionEvaluator2 owner;
        
    private CallEvaluator(ExpressionEvaluator2 owner, ExpressionSource source, String name, boolean returnOriginal, 
        TokenRange context)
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
        // The same setter is used to read the current value through its delegate and to receive
        // the new value, so the read and the write hit one target.
        ValueSetter2 setter = source.resolveChild(true);
        TypedValue source1 = owner.unwrapOperand(setter.delegate);
        IntConstant accessor = new IntConstant(owner, 1);
        AbstractTypeNode result = (AbstractTypeNode) owner.applyBinaryOperator(source1, accessor, name);
        // Converting to the source's own primitive type means the stored value always has that
        // type, whatever type the operator produced.
        result = (AbstractTypeNode) owner.convertToPrimitive(result, (PrimitiveType) owner.unwrapType(source.getType()));
        TypedValue storeValue = result;
        // When the target holds an object value, the primitive result is turned into an instance
        // before it is stored.
        if(setter.delegate instanceof ObjectValue)
            storeValue = result.createInstance();
        setter.setValue2(storeValue.getValue());
        // true gives the value from before the write, false the value that was stored.
        return returnOriginal? source1 : storeValue;
    }
    
    @Override
    public boolean computeCacheable()
    {
        // Each evaluation writes to its target, so a result must never be reused.
        return false;
    }
    
    @Override
    public boolean isShared()
    {
        return true;
    }
    
    CallEvaluator(ExpressionEvaluator2 owner, ExpressionSource source, final String name, final boolean returnOriginal,
        final TokenRange context, FieldFinder marker)
    {
        this(owner, source, name, returnOriginal, context);
    }
}
