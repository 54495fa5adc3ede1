/*
 * A BlockResult that carries only a name; the superclass receives null as its second argument.
 */
package unnamed;

class NamedReference extends BlockResult {

    NamedReference(ExpressionEvaluator evaluator, String name)
    {
        super(evaluator, null);
        owner = evaluator;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    private String name;
    final ExpressionEvaluator owner;
}
