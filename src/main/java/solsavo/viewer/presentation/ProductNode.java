/*
 * Expression node whose value is the product of its two subtrees' values.
 */
package solsavo.viewer.presentation;

class ProductNode extends BinaryNode
{
    ProductNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
    {
        super(left, right);
    }

    public double eval()
    {
        return left.eval() * right.eval();
    }
}
