package unnamed;

import com.sun.jdi.Value;

public abstract class ValueSetter2 {
    final ExpressionEvaluator2 evaluator;
    protected TypedValue delegate;
    
    public ValueSetter2(final ExpressionEvaluator2 evaluator) {
        super();
        this.evaluator = evaluator;
    }
    
    public abstract void setValue2(final Value p0) throws EvaluationException;
}
