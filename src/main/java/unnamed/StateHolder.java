package unnamed;

/**
 * Holds a node, a named item and a label.
 */
class StateHolder {
    private Node4 mainItem;

    private NamedItem2 auxItem;
    private String label;
}
