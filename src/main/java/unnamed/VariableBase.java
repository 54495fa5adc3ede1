/*
 * Base for named evaluations: computeResult asks the subclass's resolveTarget for immediate
 * resolution and returns that holder's operand.
 */
package unnamed;

abstract class VariableBase extends Evaluator2 {

    protected String label;
    final ExpressionEvaluator evaluator;

    protected VariableBase(ExpressionEvaluator evaluator, String label, 
                           Node3 node) {
        super(evaluator, node);
        this.evaluator = evaluator;
        this.label = label;
    }

    public Operand computeResult() 
        throws EvalException2, ConfigParseException
    {
        ValueHolder3 info = resolveTarget(true);
        return info.getOperand();
    }
    
    /**
     * Left to subclasses; computeResult does not consult it.
     */
    public abstract boolean isAvailable();

    public abstract ValueHolder3 resolveTarget(boolean immediate)
        throws EvalException2, ConfigParseException;
}
