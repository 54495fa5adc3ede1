/*
 * Walks the nodes of a BTStructData level by level, returning every entry of one level's list
 * before moving to the next and stepping over empty levels. Position is the pair outerIndex and
 * innerIndex, and iteration ends once outerIndex reaches levels.length, so nodesByLevel must hold
 * at least that many lists.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class NodeDataIterator implements Iterator {
    private int outerIndex;
    private int innerIndex;
    final SimpleBinaryTreeView.BTStructData data;

    NodeDataIterator(SimpleBinaryTreeView.BTStructData structData) {
        this.data = structData;
        // Skip past an empty first level so iteration starts at the first node.
        if (structData.nodesByLevel.size() > 0 && ((List)structData.nodesByLevel.get(0)).size() == 0) {
            this.advance();
        }
    }

    public boolean hasNext() {
        // Levels are bounded by levels.length, not by nodesByLevel.size().
        return this.outerIndex < this.data.levels.length;
    }

    public NodeData nextNode() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            NodeData node = (NodeData)((List)this.data.nodesByLevel.get(this.outerIndex)).get(this.innerIndex);
            this.advance();
            return node;
        }
    }

    /**
     * Moves one slot forward, then skips every level whose list is used up or empty; for level
     * sizes [0, 2], the constructor's call goes from (0,1) to (1,0).
     */
    private void advance() {
        ++this.innerIndex;
        while(this.outerIndex < this.data.levels.length && this.innerIndex >= ((List)this.data.nodesByLevel.get(this.outerIndex)).size()) {
            ++this.outerIndex;
            this.innerIndex = 0;
        }

    }

    /**
     * Iteration is read-only.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public Object next() {
        return this.nextNode();
    }
}
