/*
 * Text area that sets its accessible name and installs undo/redo support in every constructor.
 * updateUI binds the undo/redo keys again each time the UI delegate is reinstalled.
 */
package unnamed;

import javax.swing.JTextArea;

public class NamedTextArea extends JTextArea {
    public NamedTextArea(String accessibleName) {
        // Only this constructor sets the tab size from AwtSwingUtils.getSourceVersion(); the other
        // two keep JTextArea's default.
        setTabSize(AwtSwingUtils.getSourceVersion());
        {
            AwtSwingUtils.installUndoRedo(this);
        }
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    public NamedTextArea(int rows, int columns, String accessibleName) {
        super(rows, columns);
        {
            AwtSwingUtils.installUndoRedo(this);
        }
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    public NamedTextArea(String text, String accessibleName) {
        super(text);
        {
            AwtSwingUtils.installUndoRedo(this);
        }
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        {
            AwtSwingUtils.bindUndoRedoKeys(this);
        }
    }
}
