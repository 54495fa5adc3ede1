package unnamed;

/**
 * A JTextArea that has an accessibility name associated with it, with
 * undo/redo installed: a {@link NamedTextArea} that keeps the default tab size.
 */
public class NotesTextArea extends NamedTextArea {

   public NotesTextArea(String name) {
      // Starts with no text.
      super("", name);
   }

   public NotesTextArea(int rows, int columns, String name) {
      super(rows, columns, name);
   }

   public NotesTextArea(String content, String name) {
      super(content, name);
   }
}
