/*
 * Expression node whose value is its left subtree's value minus its right subtree's value.
 */
package solsavo.viewer.presentation;

class DifferenceNode extends BinaryNode
{
    DifferenceNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
    {
        super(left, right);
    }

    public double eval()
    {
        return left.eval() - right.eval();
    }
}
