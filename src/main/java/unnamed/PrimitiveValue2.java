package unnamed;

import com.sun.jdi.Type;

/**
 * Abstract base for typed evaluator nodes; it keeps the evaluator and requires subclasses to take
 * single characters through acceptChar.
 */
public abstract class PrimitiveValue2 extends AbstractTypeNode {

    final ExpressionEvaluator2 owner;

    public PrimitiveValue2(ExpressionEvaluator2 evaluator, Type type) {
        super(evaluator, type);
        this.owner = evaluator;
    }

    public abstract void acceptChar(char ch);
}
