/*
 * Factory expression whose build creates a new NamedRecord from the stored evaluator and name on
 * every call, so results are never shared between calls.
 */
package unnamed;

public class NamedRecordFactory extends Expression2
{
    final ExpressionEvaluator2 evaluator;
    private String name;

    public ScopedRobComponent build() throws EvaluationException {
        return new NamedRecord(evaluator, name);
    }

    public NamedRecordFactory(final ExpressionEvaluator2 evaluator, final String name) {
        super(evaluator);
        this.evaluator = evaluator;
        this.name = name;
    }
}
