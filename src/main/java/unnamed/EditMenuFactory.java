/*
 * Keeps one popup edit menu, built on the first call to attach and reused for every text component
 * after that. Each attach stores a new UndoContext as the menu's value, so the most recent call
 * decides which component and undo manager commands act on, and it refreshes which items are
 * enabled. handleAction turns an action command into an undo, redo or text-editing call on that
 * context. The labels entries serve both as item text and as command strings, so the menu layout
 * and handleAction must use the same indices.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * <p>
 * Factory to get an object-based popup menu for use on a text component.
 */
public final class EditMenuFactory {

    /**
     * One listener instance shared by all menu items; it is handed to the menu only once, when the
     * menu is created.
     */
    private static ActionListener listener = new DispatchingActionListener();
    static ObjectPopupMenu menu;
    private static JMenuItem undoItem, redoItem;

    /**
     * handleAction gives the indices their roles: 6 undo, 5 redo, 3 cut, 2 copy, 4 paste, 1 delete
     * selection, 0 clear all, 7 select all.
     */
    private static String[] labels = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    private EditMenuFactory() {}

    /**
     * @param textField the text component the menu acts on
     * @param undoManager must <b>not</b> be null
     * @return the shared edit menu, updated for the given component and undo manager
     */
    public static ObjectPopupMenu attach(JTextComponent textField, UndoManager undoManager) {
        // Lazy setup runs once: the menu, the undo and redo item lookups and the event bus
        // registration; later calls only refresh state.
        if (menu == null) {
            menu = new ObjectPopupMenu(new Object[] {labels[6], labels[5], null, labels[3],
                    labels[2], labels[4], labels[1], labels[0], labels[7]}, listener);

            undoItem = menu.findMenuItem(labels[6]);

            redoItem = menu.findMenuItem(labels[5]);

            // Fixed commands are needed because the item text is later replaced with presentation
            // names, and Swing uses the text as the command when none is set.
            undoItem.setActionCommand(labels[6]);
            redoItem.setActionCommand(labels[5]);

            EventBus.addListener(new TreeUiUpdater());
        }

        menu.setValue(new UndoContext(textField, undoManager));



        // Cut, copy and delete need a non-empty selection; paste keeps whatever enabled state it
        // already had.
        boolean hasSelection = textField.getSelectionStart() != textField.getSelectionEnd();
        menu.findMenuItem(labels[3]).setEnabled(hasSelection);
        menu.findMenuItem(labels[2]).setEnabled(hasSelection);
        menu.findMenuItem(labels[1]).setEnabled(hasSelection);

        boolean hasText = textField.getText().length() > 0;
        menu.findMenuItem(labels[0]).setEnabled(hasText);
        menu.findMenuItem(labels[7]).setEnabled(hasText);



        undoItem.setText(undoManager.getUndoPresentationName());
        redoItem.setText(undoManager.getRedoPresentationName());

        undoItem.setEnabled(undoManager.canUndo());
        redoItem.setEnabled(undoManager.canRedo());



        return menu;
    }

    /**
     * The action command must be non-null; a command that matches no label does nothing.
     */
    private static void handleAction(ActionEvent e, UndoContext context) {
        String action = e.getActionCommand();

        if (action.equals(labels[6])) {
            context.undoManager.undo();
        }
        else if (action.equals(labels[5])) {
            context.undoManager.redo();
        }
        else if (action.equals(labels[3])) {
            context.textField.cut();
        }
        else if (action.equals(labels[2])) {
            context.textField.copy();
        }
        else if (action.equals(labels[4])) {
            context.textField.paste();
        }
        else if (action.equals(labels[1])) {
            context.textField.replaceSelection("");
        }
        else if (action.equals(labels[0])) {
            context.textField.setText("");
        }
        else if (action.equals(labels[7])) {
            context.textField.selectAll();
        }
    }

    /** Handles a menu command for the component the menu was shown on. */
    static void handleMenuCommand(ActionEvent e, UndoContext context) {
        handleAction(e, context);
    }

    /**
     * Only a one-character string has its character XORed with 0x2b; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 0x2b);
        return chars;
    }

    /**
     * XORs each character in place with a five-entry key picked by i % 5, then interns the result
     * so equal labels share one instance.
     */
    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x19, 0x7e, 0x4e, 0x73,
        0x2b}[i % 5]);
        return new String(xor).intern();
    }

}
