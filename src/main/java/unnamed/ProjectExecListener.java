package unnamed;

import solsavo.tool.PostExecData;

/** After a compile of a Java project, rebuilds the project's tool states
  * from the new class files, then passes the result on to the caller's
  * listener, if any.
  */
class ProjectExecListener implements ExecListener
{
   final Project project;

   final ExecListener callback;

   ProjectExecListener(Project project, ExecListener callback)
   {  this.project = project;
      this.callback = callback;
   }

   public void handlePostExec(PostExecData data)
   {  project.refreshToolStates();
      // callback may be null, meaning no caller listener.
      if (callback != null)
         callback.handlePostExec(data);
   }
}
