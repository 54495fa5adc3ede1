package unnamed;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * The popup menu of a class node of the class diagram, with the node it was
 * opened on: its class, its source file and where its documentation is.
 */
class NodePopup extends ObjectPopupMenu {
    /** The node the menu was opened on. */
    Node node;
    /**
     * These fields are not set by the constructor; whoever opens the menu fills them in.
     */
    String className;
    Component parent;
    /** Path of the class's source file, or null. */
    String url;
    /** The class's source file, or null. */
    File file;
    /** The class was read from its class file (it is not only referred to). */
    boolean plainClass;
    /** Documentation found for a class without a source file, or null. */
    String resourceUrl;
    /** The line a run from the menu stops at; -1 for none. */
    int position = -1;

    /**
     * items and listener go to ObjectPopupMenu unchanged.
     */
    NodePopup(Object[] items, ActionListener listener) {
        super(items, listener);
    }
}
