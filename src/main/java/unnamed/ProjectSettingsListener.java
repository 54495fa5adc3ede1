/*
 * Reacts to all three FrameStateListener callbacks the same way, by saving the project.
 */
package unnamed;

/** Saves a project when its settings change. */
class ProjectSettingsListener implements FrameStateListener
{
   final Project project;

   ProjectSettingsListener(Project project)
   {  this.project = project;
   }

   public void onStart()
   {  project.save();
   }

   public void onStop()
   {  project.save();
   }

   /**
    * Level, text and details go unused, so every message saves.
    */
   public void onMessage(int level, String text, String details)
   {  project.save();
   }
}
