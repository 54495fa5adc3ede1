package unnamed;

import java.awt.Point;

/**
 * Puts text dropped on a DroppableTextArea into it: at the drop point, or where the caret is.
 */
class TextDropHandler {
    private DroppableTextArea area;

    TextDropHandler(DroppableTextArea area) {
        this.area = area;
    }

    void insert(String text, Point location, boolean atDropPoint) {
        area.requestFocusInWindow();
        if (atDropPoint && location != null) {
            int pos = area.viewToModel2D(location);
            if (pos >= 0) {
                area.setCaretPosition(pos);
            }
        }
        area.insertDroppedText(text);
    }
}
