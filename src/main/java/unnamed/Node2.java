/*
 * Swing TreeNode keeping its children both in a list, for order, and in a map from user object to
 * child, for lookup by key. syncChildren merges another tree into this one by those keys,
 * reporting inserts, modifications and removals to a TreeNodeListener; copy and refreshFrom build
 * on it. While a node is the source of a sync its debug flag is set, and its structural methods
 * then print a message and a stack dump to stderr.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

public class Node2 implements TreeNode {
    private boolean debug;
    private Object userObject;
    private Node2 parent;
    public List children;
    /**
     * Mirrors children by user object; sibling user objects need to be distinct, since a duplicate
     * replaces the earlier map entry while the list keeps both.
     */
    private Map childIndex;
    private boolean allowsChildren;
    private boolean flagged;
    private static String debugMessage = xorToString(xorToChars(""));

    public Node2(Object userObject, Node2 parent, boolean allowsChildren, boolean flagged) {
        this.userObject = userObject;
        this.parent = parent;
        this.allowsChildren = allowsChildren;
        this.flagged = flagged;
        children = new ArrayList();
        childIndex = new HashMap();
    }

    public final Enumeration children() {
        return Collections.enumeration(children);
    }

    public final boolean getAllowsChildren() {
        return allowsChildren;
    }

    public final Node2 getChildAt(int index) {
        return (Node2) children.get(index);
    }

    public final int getChildCount() {
        return children.size();
    }

    public final int getIndex(Node2 node) {
        return children.indexOf(node);
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public final Node2 getParent() {
        return parent;
    }

    public final boolean isLeaf() {
        return children.size() == 0;
    }

    public final Object getUserObject() {
        return userObject;
    }

    public final void add(Node2 node) {
        if (debug) {
            System.err.println(debugMessage);
            Thread.dumpStack();
        }
        children.add(node);
        // setUserObject keeps this key in step when the object changes.
        childIndex.put(node.userObject, node);
    }

    public final void insert(Node2 node, int index) {
        if (debug) {
            System.err.println("");
            Thread.dumpStack();
        }
        children.add(index, node);
        childIndex.put(node.userObject, node);
    }

    public final Node2 remove(int index) {
        if (debug) {
            System.err.println("");
            Thread.dumpStack();
        }
        // Reading before removing means an out-of-range index throws before either collection
        // changes.
        Node2 node = (Node2) children.get(index);
        children.remove(index);
        childIndex.remove(node.userObject);
        return node;
    }

    public final void removeAllChildren() {
        if (debug) {
            System.err.println("");
            Thread.dumpStack();
        }
        children.clear();
        childIndex.clear();
    }

    /**
     * Creates a child pointing at this node but does not attach it; the caller must add or insert
     * it.
     */
    public Node2 newChild(Object value, boolean allowsChildren, boolean flagged) {
        return new Node2(value, this, allowsChildren, flagged);
    }

    public final Node2 copy() {
        // The copy has no parent and shares user object references; the null listener means no
        // notifications, and since it starts empty every source child is added and none removed.
        Node2 newNode = new Node2(userObject, null, allowsChildren, flagged);
        newNode.syncChildren(this, null);
        return newNode;
    }

    public final void refreshFrom(Node2 source, TreeNodeListener listener) {
        setUserObject(source.getUserObject());
        listener.nodeUpdated(this);
        syncChildren(source, listener);
    }

    public final void syncChildren(Node2 source, TreeNodeListener listener) {
        // Size taken before merging, so children appended below are never considered for removal.
        int count = children.size();
        if (source != null) {
            source.debug = true;
            for (Node2 sourceChild : (List<Node2>) source.children) {
                Node2 match = (Node2) childIndex.get(sourceChild.userObject);
                if (match == null) {
                    match = newChild(sourceChild.userObject, sourceChild.getAllowsChildren(), sourceChild.flagged);
                    add(match);
                    if (listener != null) listener.nodeInserted(this, children.size() - 1, match);
                } else {
                    // The keys are equal, so the map entry stays valid after the user object is
                    // replaced.
                    match.userObject = sourceChild.userObject;
                    if (listener != null) listener.nodeModified(this, getIndex(match), match);
                }
                match.syncChildren(sourceChild, listener);
            }
            source.debug = false;
        }
        // Walks the original children backwards so removals don't shift indices still to be
        // visited; with a null source all of them go.
        for (int index = count - 1; index >= 0; index--) {
            Node2 child = (Node2) children.get(index);
            if (source == null || !source.childIndex.containsKey(child.userObject)) {
                if (debug) {
                    System.err.println("");
                    Thread.dumpStack();
                }
                children.remove(index);
                childIndex.remove(child.userObject);
                if (listener != null) listener.nodeRemoved(this, index, child);
            }
        }
    }

    /**
     * Pre-order depth-first: a node before its children, children in list order.
     */
    public final void accept(TreeListener listener) {
        listener.visit(this);
        for (Node2 child : (List<Node2>) children)
            child.accept(listener);
    }

    /** The key of the node among its siblings: its user object. */
    public final Object getKey() {
        return userObject;
    }

    public final Object getValue() {
        return userObject;
    }

    public final boolean allowsChildren() {
        return allowsChildren;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final void setUserObject(Object value) {
        // Re-keys the parent's map before the field changes, since the old key is needed for the
        // removal.
        if (parent != null) {
            parent.childIndex.remove(userObject);
            parent.childIndex.put(value, this);
        }
        userObject = value;
    }

    @Override
    public String toString() {
        if (userObject == null) return "";
        return userObject.toString();
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 38;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            chars[index] ^= index % 5 == 0 ? 54 : index % 5 == 1 ? 23 : index % 5 == 2 ? 93 : index % 5 == 3 ? 43 : 38;
        }
        return new String(chars).intern();
    }
}
