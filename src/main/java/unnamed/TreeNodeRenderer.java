/*
 * Tree that shows custom text for a DefaultMutableTreeNode holding a ClassIndex2: the file name,
 * followed by a shared separator and the directory path when that path is not empty. Every other
 * value uses the inherited text.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TreeNodeRenderer extends ExtendedTree {
    final WindowManager windowManager;

    TreeNodeRenderer(WindowManager windowManager, TreeNode root, String name) {
        super(root, name);
        this.windowManager = windowManager;
    }

    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if(value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
            Object userObject = treeNode.getUserObject();
            if(userObject instanceof ClassIndex2) {
                ClassIndex2 index = (ClassIndex2)userObject;
                // Example: a file name A.java with directory path src gives A.java, then the
                // separator, then src; with an empty path the text is just A.java.
                return index.getDirectoryPath().length() == 0?index.getFileName():index.getFileName() + separator + index.getDirectoryPath();
            }
        }

        // Reached for values that are not DefaultMutableTreeNode and for nodes whose user object
        // is not a ClassIndex2, including null user objects.
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    // Single-character constants get an extra XOR before decoding
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x1f;
        }

        return chars;
    }

    // Undoes the rotating five-key XOR applied to string constants
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 71;
                break;
            case 1:
                key = 95;
                break;
            case 2:
                key = 5;
                break;
            case 3:
                key = 35;
                break;
            default:
                key = 31;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Decoded once, when the class is initialised, and shared by every node's text.
     */
    private static String separator = xorDecode(xorChars(""));
}
