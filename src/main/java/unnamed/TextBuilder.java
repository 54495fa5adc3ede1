/*
 * A mutable state holder with a text buffer, a count and several sets. Construction sets lastIndex
 * to -1, and everything else keeps its default.
 */
package unnamed;

import java.util.Set;

class TextBuilder {

    private TextBuilder() {
        lastIndex = -1;
    }

    TextBuilder(Object marker) {
        this();
    }

    StringBuilder text;
    int count;
    String first;
    Set dependencies;
    Set done;
    Set pending;
    boolean[] changedLines;
    int lastIndex;
    boolean hasMain;

}
