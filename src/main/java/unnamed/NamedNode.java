/*
 * Component that keeps a fixed name and the evaluator it was built with, also passing that
 * evaluator to its superclass.
 */
package unnamed;

public class NamedNode extends ScopedRobComponent {
    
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
