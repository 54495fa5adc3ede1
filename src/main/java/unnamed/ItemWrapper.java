/*
 * Wraps a SymbolEntry together with two ints and an optional label, and exposes them through
 * static accessors. Three of the accessors return the same item, and two return the same index
 * value. Only toString uses the label.
 */
package unnamed;

class ItemWrapper {
    ItemWrapper(SymbolEntry item) {
        // No label and both ints zero, so toString gives just the item's text.
        this(item, 0, null, 0);
    }

    /**
     * Parameters go to fields with other names: length to index, path to label, capacity to depth.
     */
    ItemWrapper(SymbolEntry item, int length, String path, int capacity) {
        this.item = item;
        index = length;
        label = path;
        depth = capacity;
    }

    @Override
    public String toString() {
        // With a label, the text is the item, then the strings constant, then the label and a
        // closing bracket; with no label, only the item.
        return (label != null) ? item.toString() + strings + label + "]" : item.toString();
    }

    private SymbolEntry item;
    private int index;
    private String label;
    private int depth;

    static SymbolEntry getSymbol(ItemWrapper wrapper) {
        return wrapper.item;
    }

    static SymbolEntry getEntry(ItemWrapper wrapper) {
        return wrapper.item;
    }

    static SymbolEntry getItem(ItemWrapper wrapper) {
        return wrapper.item;
    }

    /** 0 for a member of the class itself, else 1, plus 2 hidden, plus 4 inherited. */
    static int getFlags(ItemWrapper wrapper) {
        return wrapper.index;
    }

    /**
     * Returns the same value as getFlags.
     */
    static int getMemberFlags(ItemWrapper wrapper) {
        return wrapper.index;
    }

    static String getLabel(ItemWrapper wrapper) {
        return wrapper.label;
    }

    /**
     * Returns the value that was passed as capacity.
     */
    static int getOrder(ItemWrapper wrapper) {
        return wrapper.depth;
    }

    /**
     * A key of exactly one char has that char XORed with 'G'; other keys are left unchanged.
     */
    private static char[] prepareKey(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 'G';
        }
        return bytes;
    }

    // Decodes an obfuscated string constant.
    private static String unscramble(char[] bytes) {
        // Each char is XORed in place with a key picked by its position modulo 5, and the result
        // is interned.
        for (int i = 0, cnt = bytes.length; i < cnt; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 71;
                    break;
            }
            bytes[i] ^= key;
        }
        return new String(bytes).intern();
    }

    private static String strings = unscramble(prepareKey(""));
}
