/*
 * Compiles each item of a group node into an evaluator when constructed. On evaluation it runs the
 * evaluators in order and returns the last one's result. The result is never marked cacheable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SequenceEvaluator extends Evaluator
{

    final ExpressionEvaluator owner;
    private List steps;

    SequenceEvaluator(ExpressionEvaluator evaluator, Node3 item, ExpressionEvaluator evaluator1)
        throws CompileException, ConfigParseException
    {
        super(evaluator, item);
        steps = new ArrayList();
        owner = evaluator;
        GroupNode listNode = (GroupNode)item;
        Iterator iterator = listNode.getItems3().iterator();
        Evaluator evaluator2;
        while(iterator.hasNext()) 
        {
            ExpressionNode expr = (ExpressionNode)iterator.next();
            evaluator2 = evaluator.compileExpression(expr, evaluator1);
            steps.add(evaluator2);
        }
    }

    @Override
    public boolean computeCacheable()
    {
        // Always false, whatever the steps are.
        return false;
    }

    @Override
    public Operand computeResult()
        throws EvalException2, ConfigParseException
    {
        // evaluate every step but the last for its side effects; the last gives the result
        int evaluator;
        // With three steps, steps 0 and 1 are run and step 2's result is returned.
        for(evaluator = 0; evaluator < steps.size() - 1; evaluator++)
        {
            Evaluator evaluator2 = (Evaluator)steps.get(evaluator);
            evaluator2.computeResult();
        }
        // For an empty group the loop is skipped and get(-1) throws IndexOutOfBoundsException.
        return ((Evaluator)steps.get(steps.size() - 1)).computeResult();
    }
}
