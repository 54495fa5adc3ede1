package unnamed;

/**
 * Visitor of a tree of {@link Node2}s: {@link Node2#accept} hands it each
 * node, parents before children.
 */
interface TreeListener {
    /**
     * Called once for each node of the tree, a parent always before its children.
     */
    void visit(Node2 node);
}
