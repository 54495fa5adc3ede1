/*
 * Editable combo box whose editor accepts drops and overrides the text field's paste binding. The
 * constructor attaches a DropTarget to the editor component, which hands drops to a
 * FieldDropReceiver with the condition flag passed to DropHandler. updateUI runs again on each
 * look-and-feel change and puts a shared ClearOnPasteAction into the editor's ActionMap. It uses
 * as the key a value read from the standard paste action.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

public class DropPasteField extends NamedComboBox {

    /**
     * TransferHandler's paste action; one of its values supplies the ActionMap key that gets
     * overridden.
     */
    static Action pasteAction;
    static {
        pasteAction = TransferHandler.getPasteAction();
    }

    /**
     * Created once, on the first updateUI call that finds a paste action, and then shared by every
     * instance.
     */
    private static Action pasteHandler;

    private static String actionKeyName;
    static {
        actionKeyName = decodeString(prepareChars(""));
    }

    public DropPasteField(boolean condition, String value) {
        super(value);
        setEditable(true);
        Component editorComponent = getEditor().getEditorComponent();
        new DropTarget(editorComponent, new DropHandler(new FieldDropReceiver(this), condition));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Runs after super.updateUI so the binding lands in the editor's ActionMap as it stands
        // after the UI change.
        if (pasteAction != null) {
            if (pasteHandler == null) {
                pasteHandler = new ClearOnPasteAction(this);
            }
            // The cast requires the editor component to be a JTextField, as with the default combo
            // box editor.
            JTextField editor = (JTextField)getEditor().getEditorComponent();
            ActionMap actionMap = editor.getActionMap();
            Object actionKey = pasteAction.getValue(actionKeyName);
            actionMap.put(actionKey, pasteHandler);
        }
    }

    private static char[] prepareChars(String s){
        int mask = 3;
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= mask;
        }
        return cs;
    }
    
    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decodeString(char[] cs) {
        int key;
        for (int i = 0; i < cs.length; i++) {
            switch (i % 5) {
            case 0:
                key = 84;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 3;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
