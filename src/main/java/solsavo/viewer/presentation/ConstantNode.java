/*
 * Expression leaf node that returns the number given to its constructor on every evaluation.
 */
package solsavo.viewer.presentation;

class ConstantNode implements ConfidenceEQ.Node
{
    private double constant;

    ConstantNode(double constant)
    {
        this.constant = constant;
    }

    public double eval()
    {
        return constant;
    }
}
