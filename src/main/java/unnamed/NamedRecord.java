package unnamed;

/**
 * The completion of a continue statement, with its label (null when it has none).
 */
public class NamedRecord extends ScopedRobComponent {
    private String name;

    public NamedRecord(ExpressionEvaluator2 evaluator, String name) {
        super(evaluator);
        // Null for a continue without a label, which applies to the innermost loop.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
