/*
 * Compiles a ternary node by compiling its predicate, then-branch and else-branch with the same
 * compiler. The three compiled parts are passed to createConditionalExpression, which builds the
 * result.
 */
package unnamed;

class ConditionalExpressionEvaluator implements NodeBuilder
{
  final ExpressionEvaluator evaluator;

  ConditionalExpressionEvaluator(ExpressionEvaluator initDelegate)
      throws ConfigParseException, CompileException
  {
    this.evaluator = initDelegate;
  }

  public DelegatingNode buildNode(Node3 node, ExpressionEvaluator compiler)
      throws CompileException, ConfigParseException
  {
    TernaryStatement exp = (TernaryStatement) node;
    ExpressionNode predExp = exp.getPredicate();
    ExpressionNode thenExp = exp.getThenBranch();
    ExpressionNode elseExp = exp.getElseBranch();

    // Java evaluates the arguments left to right, so a compile error in the predicate is raised
    // before any in the branches.
    return this.evaluator.createConditionalExpression(
        evaluator.compileExpression(predExp, compiler),
        evaluator.compileExpression(thenExp, compiler),
        evaluator.compileExpression(elseExp, compiler), node);
  }
}
