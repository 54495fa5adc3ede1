/*
 * Abstract base for typed value nodes built on BoxedPrimitive. It keeps its own evaluator
 * reference and requires subclasses to supply seven conversion methods, each returning a different
 * node type.
 */
package unnamed;

import com.sun.jdi.Type;

abstract class AbstractTypeVisitor extends BoxedPrimitive
{
    final ExpressionEvaluator evaluator;
    
    AbstractTypeVisitor(final ExpressionEvaluator evaluator, final Type type) {
        super(evaluator, type);
        this.evaluator = evaluator;
    }
    
    public abstract DoubleValue2 toInt();
    
    public abstract FloatValue2 toLong();
    
    public abstract LongPrimitiveValue2 toDouble();
    
    public abstract IntValueNode toFloat();
    
    public abstract ShortPrimitiveValue toShort();
    
    public abstract CharLiteral toChar();
    
    public abstract Unwrappable toByte();
}
