package unnamed;

import javax.swing.JTextArea;

/**
 * A JTextArea that has an accessibility name associated with it, with
 * undo/redo installed.
 */
public class NotesTextArea extends JTextArea {

   public NotesTextArea(String name) {
      super();
      AwtSwingUtils.installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   public NotesTextArea(int rows, int columns, String name) {
      super(rows, columns);
      AwtSwingUtils.installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   public NotesTextArea(String content, String name) {
      super(content);
      AwtSwingUtils.installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   @Override
   public void updateUI() {
      super.updateUI();
      AwtSwingUtils.bindUndoRedoKeys(this);
   }
}
