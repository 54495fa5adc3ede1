/*
 * Holds a debug data node for transfer under a class-based DataFlavor and exposes the node's name
 * and display text.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;

public class NodeTransferHolder {
    /**
     * The representation class is this class; the human-presentable name is decoded once at class
     * load.
     */
    private static DataFlavor flavor = new DataFlavor(
        NodeTransferHolder.class,
        decodeString(decodeChars("")));
    private transient DebugData node;

    public NodeTransferHolder(DebugData node) {
        this.node = node;
    }
    public static DataFlavor getFlavor() {
        return NodeTransferHolder.flavor;
    }
    public String getNodeName() {
        return this.node.getName();
    }
    /**
     * Prefers the node's title and falls back to its name only when the title is null, so an empty
     * title is still returned.
     */
    public String getDisplayName() {
        String title = this.node.getTitle();
        if (title != null) {
            return title;
        }
        return this.getNodeName();
    }
    public DebugData getNode() {
        return this.node;
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 1;
        }
        return c;
    }
    /**
     * Positional XOR with five keys cycling by index modulo 5, then interned; a one-character
     * input first gets an extra XOR with 1.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 1;
                    break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        return new String(c).intern();
    }
}
