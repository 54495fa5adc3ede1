/*
 * A NamedTextField that accepts drops. Its DropTarget forwards through DropHandler, and
 * insertDroppedText replaces the current selection with the dropped text.
 */
package unnamed;

import java.awt.dnd.DropTarget;

public class DroppableTextArea extends NamedTextField {
    public DroppableTextArea(boolean exclusive, String tooltip) {
        super(tooltip);
        new DropTarget(this, new DropHandler(new NodeSelectionListener3(this), exclusive));
    }

    public void insertDroppedText(String text) {
        replaceSelection(text);
    }
}
