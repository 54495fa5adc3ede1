/*
 * Mutable holder of a level, offset and count, all starting at zero.
 */
package solsavo.viewer.presentation;

class NodeLayoutInfo {
    int level;
    int offset;
    int count;

    private NodeLayoutInfo() {
    }

    NodeLayoutInfo(AccessorTagB access) {
        this();
    }
}
