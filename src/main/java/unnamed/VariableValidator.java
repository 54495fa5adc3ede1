/*
 * Checks a value before it is assigned to a named variable by asking the debug session, and turns
 * any returned message into an EvaluationException. A null message lets the assignment go ahead;
 * nothing is stored here.
 */
package unnamed;

import com.sun.jdi.Value;

class VariableValidator extends ValueSetter2 {
    private String variableName;
    final ExpressionEvaluator2 evaluator;

    VariableValidator(ExpressionEvaluator2 evaluator, String variableName) {
        super(evaluator);
        this.evaluator = evaluator;
        this.variableName = variableName;
    }

    @Override
    public void setValue2(Value value) throws EvaluationException {
        String error = this.evaluator.debugSession.checkAssignment(this.variableName, value);
        if(error != null) {
            throw new EvaluationException(this.evaluator, error);
        }
    }
}
