/*
 * Abstract base for ConfidenceEQ.Node types with two children, held in the public, mutable left
 * and right fields.
 */
package solsavo.viewer.presentation;

abstract class BinaryNode implements ConfidenceEQ.Node {
    public ConfidenceEQ.Node left;
    public ConfidenceEQ.Node right;

    BinaryNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right) {
        this.left = left;
        this.right = right;
    }
}
