/*
 * A BlockResult, built with a null second argument, that also keeps the evaluator and a name for
 * getName to return.
 */
package unnamed;

class NamedValueHolder extends BlockResult {
    private String name;
    final ExpressionEvaluator evaluator;

    NamedValueHolder(ExpressionEvaluator evaluator, String name) {
        super(evaluator, null);
        this.evaluator = evaluator;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
