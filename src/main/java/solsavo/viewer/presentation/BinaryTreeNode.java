/*
 * Holds per-node tree state with no behavior of its own: parent, child and sibling links, node
 * data, depth, size, flags, and numeric totals, weights and scores.
 */
package solsavo.viewer.presentation;

class BinaryTreeNode
{
    private int depth;
    private boolean expanded;
    private boolean visited;
    private int size;
    private double total;
    private double weight;
    private double score;
    private BinaryTreeNode parent;
    private BinaryTreeNode left;
    private BinaryTreeNode right;
    private NodeData data;
    private BinaryTreeNode prev;
    private BinaryTreeNode next;
    private BinaryTreeNode child;
}
