/*
 * Expression node whose value is the sum of its left and right subtrees' values.
 */
package solsavo.viewer.presentation;

class SumNode extends solsavo.viewer.presentation.BinaryNode
{
    SumNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
    {
        super(left, right);
    }

    public double eval()
    {
        return left.eval() + right.eval();        
    }
}
