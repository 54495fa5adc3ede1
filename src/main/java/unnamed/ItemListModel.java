/*
 * Backs a Swing list with an optional List of items, showing each row as a reverse position number
 * followed by a label and the item. With no list set, the size is zero. setItems replaces the list
 * and fires a contents-changed event over the whole new range.
 */
package unnamed;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model that shows numbered items.
 */
class ItemListModel extends AbstractListModel {
    private List items;

    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    ItemListModel() {
        super();
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    public Object getElementAt(int index) {
        // Items are numbered in reverse, so the last item is 1.
        if (items == null || index >= items.size()) {
            // Reached only for an index past the end of the list or when no list is set; it shows
            // the number and labels[0] without an item.
            return "" + (getSize() - index) + labels[0];
        } else {
            // Example: with three items, index 0 shows 3 and index 2 shows 1.
            return "" + (getSize() - index) + labels[1] + items.get(index);
        }
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        if (this.items != null) {
            // For an empty list this fires the range 0 to -1.
            fireContentsChanged(this, 0, this.items.size() - 1);
        } else {
            // A null list fires the same empty range, 0 to -1, as an empty one.
            fireContentsChanged(this, 0, -1);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x22;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int xor;
            switch (i % 5) {
                case 0: xor = 62; break;
                case 1: xor = 50; break;
                case 2: xor = 117; break;
                case 3: xor = 107; break;
                default: xor = 34; break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
