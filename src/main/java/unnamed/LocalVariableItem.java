/*
 * Expression source for a JDI local variable. The evaluator supplies its type in the constructor,
 * and it reports itself as neither expandable nor cacheable. resolveChild returns a
 * LocalVariableSetter2 bound to the variable. Only when nested is true does it also read the
 * variable's current value and wrap it, with this item's type, as the setter's delegate.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Value;

final class LocalVariableItem extends ExpressionSource {
    private LocalVariable variable;
    final ExpressionEvaluator2 evaluator;

    private LocalVariableItem(ExpressionEvaluator2 evaluator, LocalVariable variable, String text, TokenRange range) {
        super(evaluator, text, range);
        this.evaluator = evaluator;
        this.variable = variable;
        this.setType(evaluator.localVariableType(this.variable));
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public ValueSetter2 resolveChild(boolean nested) throws EvaluationException {
        LocalVariableSetter2 setter = new LocalVariableSetter2(this.evaluator, this.variable);
        if (nested) {
            // The current value is read through the evaluator with null as the second argument,
            // then wrapped using the type set at construction.
            Value value = this.evaluator.getLocalValue(this.variable, null);
            setter.delegate = this.evaluator.wrapValue(value, this.getType());
        }

        return setter;
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    /**
     * The finder argument is ignored; this constructor only forwards to the private one.
     */
    LocalVariableItem(ExpressionEvaluator2 evaluator, LocalVariable variable, String text, TokenRange range, FieldFinder finder) {
        this(evaluator, variable, text, range);
    }
}
