package unnamed;

import com.sun.jdi.Type;

/**
 * Base class for type nodes; subclasses supply the factories for the typed
 * value nodes.
 */
public abstract class AbstractTypeNode extends ObjectCreator2
{

    // The evaluator this node belongs to
    final ExpressionEvaluator2 evaluator;

    public AbstractTypeNode(final ExpressionEvaluator2 myEval, final Type type)
    {
        super(myEval, type);
        this.evaluator = myEval;
    }

    public abstract DoubleLiteral createDoubleLiteral();

    public abstract FloatValue3 createFloatValue();

    public abstract LongPrimitiveValue createLongPrimitiveValue();

    public abstract IntConstant createIntConstant();

    public abstract ShortValueRef createShortValueRef();

    public abstract StringInfo createStringInfo();

    public abstract ByteValue2 createByteValue();

}
