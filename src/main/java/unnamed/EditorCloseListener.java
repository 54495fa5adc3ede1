package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Keeps the state of a project's editor window when it is closed. */
class EditorCloseListener extends WindowAdapter
{
   final Project project;

   EditorCloseListener(Project project)
   {  this.project = project;
   }

   /**
    * Saves the state as the window starts closing.
    */
   @Override
   public void windowClosing(WindowEvent event)
   {  project.saveEditorState();
   }
}
