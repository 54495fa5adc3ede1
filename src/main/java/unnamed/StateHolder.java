/*
 * Mutable holder for a Node4, a NamedItem2 and a title, all null until set. The constructor
 * ignores its AccessTag, and the static accessors take the holder explicitly.
 */
package unnamed;

/**
 * Holds a node, a named item and a label.
 */
class StateHolder {
    Node4 type;

    NamedItem2 item;
    String title;

    StateHolder(AccessTag tag) {
    }

    static void setMainItem(StateHolder holder, Node4 type) {
        holder.type = type;
    }

    static Node4 getMainItem(StateHolder holder) {
        return holder.type;
    }

    static void setAuxItem(StateHolder holder, NamedItem2 item) {
        holder.item = item;
    }

    static void setLabel(StateHolder holder, String title) {
        holder.title = title;
    }
}
