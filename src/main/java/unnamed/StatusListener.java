/*
 * Updates the undo and redo menu items from a view change, enabling each by canUndo or canRedo and
 * labelling it with a fixed prefix followed by the action's name.
 */
package unnamed;

class StatusListener implements ViewListener {
    final EditorPanel panel;

    StatusListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void onViewChanged(ViewChange change) {
        this.panel.undoItem.setEnabled(change.canUndo());
        // The undo prefix is decodedStrings[0]; redo below uses decodedStrings[1].
        this.panel.undoItem.setText(decodedStrings[0] + change.getUndoName());
        this.panel.redoItem.setEnabled(change.canRedo());
        this.panel.redoItem.setText(decodedStrings[1] + change.getRedoName());
    }

    private static String[] decodedStrings;

    static {
        decodedStrings = new String[]{
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
        };
    }

    /**
     * A one-character input has that character XORed with 117 first; empty or longer inputs pass
     * through unchanged.
     */
    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 117;
        }

        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5 (51, 16, 35, 15, then
     * 117), and returns the interned result.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 51);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 16);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 35);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 117);
            }
        }

        return new String(chars).intern();
    }
}
