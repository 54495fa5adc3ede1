package unnamed;

import com.sun.jdi.LocalVariable;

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
            TypedValue value = ExpressionEvaluator2.readLocalValue(this.evaluator, this.variable, null);
            setter.delegate = ExpressionEvaluator2.convertValue(this.evaluator, value, this.getType());
        }

        return setter;
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    LocalVariableItem(ExpressionEvaluator2 evaluator, LocalVariable variable, String text, TokenRange range, FieldFinder finder) {
        this(evaluator, variable, text, range);
    }
}
