/*
 * A value key that combines an owner, mark, color, flag set and row and column position, for use
 * in hash-based collections.
 */
package unnamed;

import java.awt.Color;
import java.util.EnumSet;

class StyleKey {

    StyleKey(IconKind owner, char mark, Color color, EnumSet enumset, int row, int column) {
        this.owner = owner;
        this.mark = mark;
        this.color = color;
        // The key keeps its own copy of the set, so later edits to the caller's set cannot change
        // its hash. A null set throws NullPointerException.
        flags = enumset.clone();
        this.row = row;
        this.column = column;
    }

    public int hashCode() {
        // Mark and color are left out of the hash but checked in equals, so equal keys still hash
        // alike. For example, row 1 and column 2 add 21 + 542 = 563.
        return owner.hashCode() + row * 21 + column * 271 + flags.hashCode() * 1031;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof StyleKey))
            return false;
        StyleKey other = (StyleKey)obj;
        // The owner is compared by identity, and the other fields by value.
        return other.owner == owner && other.row == row && other.column == column && other.flags.equals(flags) && other.mark == mark && other.color.equals(color);
    }

    private IconKind owner;
    private char mark;
    private Color color;
    private EnumSet flags;
    private int row;
    private int column;
}
