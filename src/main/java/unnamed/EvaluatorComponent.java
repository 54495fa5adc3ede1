/*
 * Abstract base class that keeps the ExpressionEvaluator2 it was built with, for use by its
 * subclasses.
 */
package unnamed;

public abstract class EvaluatorComponent {

  public EvaluatorComponent(ExpressionEvaluator2 evaluator) {
    this.evaluator = evaluator;
  }

  final ExpressionEvaluator2 evaluator;
}
