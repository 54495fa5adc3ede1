package unnamed;

public class NamedNode extends ScopedEvaluatorComponent {
    
    private String name;
    
    final ExpressionEvaluator2 evaluator;

    public NamedNode(ExpressionEvaluator2 outer, String nodeName) {
        super(outer);
        evaluator = outer;
        name = nodeName;
    }
    
    public String getName() {
        return name;
    }
}
