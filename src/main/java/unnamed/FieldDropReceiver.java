package unnamed;

import java.awt.Point;

import javax.swing.JTextField;

/**
 * Takes what is dropped on an argument field of the invoke dialog: dropped text goes in at
 * the caret, a value dragged from the debugger's trees replaces the field's text with its
 * name (as ClearOnPasteAction does on paste).
 */
class FieldDropReceiver implements PointHandler {
    final DropPasteField field;

    FieldDropReceiver(DropPasteField field) {
        this.field = field;
    }

    public void dragAt(String name, Point point) {
        // Replaces the whole text, unlike dropAt, which inserts at the caret over any selection.
        editor().setText(name);
    }

    public void dropAt(String text, Point point) {
        editor().replaceSelection(text);
    }

    public boolean canDropAt(Point point) {
        // A disabled field refuses every drop.
        return field.isEnabled();
    }

    private JTextField editor() {
        // Assumes the combo's editor component is a JTextField; any other component throws
        // ClassCastException.
        return (JTextField) field.getEditor().getEditorComponent();
    }
}
