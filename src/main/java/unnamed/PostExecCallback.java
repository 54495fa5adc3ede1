/*
 * Callback run after an execution step finishes. It rechecks the compile status of the captured
 * files. If they are out of date, it hands the data to the needs-compile listener. Otherwise, when
 * the step was neither aborted nor produced errors, it continues with ActionPanel.runAfterCompile
 * for the project.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import solsavo.tool.PostExecData;

class PostExecCallback implements ExecListener
{
    final List files;
    final Project project;
    final ExecListener execOnNeedsCompile;
    final ActionPanel frame;
    final Component locationRef;
    PostExecCallback(List files2, Project project2, ExecListener execOnNeedsCompile2, ActionPanel frame2, Component locationRef2)
    {
        files = files2;
        project = project2;
        execOnNeedsCompile = execOnNeedsCompile2;
        frame = frame2;
        locationRef = locationRef2;
    }
    
    public void handlePostExec(PostExecData ped)
    {

                                     
        // The status check runs before the abort test, so it happens even when the result is then
        // discarded.
        CompileStatus res = ActionPanel.checkFileStatus(files,
                                    null,
                                    project,
                                    true,
                                    false,
                                    false);
                                    
        // An aborted step ends handling, even if the files need compiling.
        if (ped.wasAborted())
            return;
            
        //if we need to compile
        if (!CompileStatus.isUpToDate(res)) {
            // After delegating, runAfterCompile is not reached.
            execOnNeedsCompile.handlePostExec(ped);
            return;
        }
        
        //or if there are compile errors now, return
        if (ped.hasErrors())
            return;
            
        // Reached only when the step was not aborted, the files are up to date and there are no
        // errors.
        ActionPanel.runAfterCompile(project, frame, locationRef);
    }
}
