/*
 * Post-execution listener that runs the same file again with the same project, panel, reference
 * component, highlight item, arguments and flags, adding RunOption.RERUN to the run options.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;

import solsavo.tool.PostExecData;

class RunTask implements ExecListener {

    final EnumSet runFlags;
    final Project project;
    final ActionPanel frame;
    final File preferredFile;
    final Component ref;
    final Levelled highlightItem;
    final String argsIn;
    final int flags;

    RunTask(EnumSet runFlags, Project project, ActionPanel frame, File preferredFile, Component ref, Levelled highlightItem, String argsIn, int flags) {
        this.runFlags = runFlags;
        this.project = project;
        this.frame = frame;
        this.preferredFile = preferredFile;
        this.ref = ref;
        this.highlightItem = highlightItem;
        this.argsIn = argsIn;
        this.flags = flags;
    }

    public void handlePostExec(PostExecData execdata) {
        // The stored set is cloned so adding RERUN leaves this task's own runFlags unchanged; each
        // callback starts from the original set.
        EnumSet runFlags = (EnumSet)(this.runFlags.clone());
        runFlags.add(RunOption.RERUN);
        RunLauncher.runFile(project, frame, preferredFile, ref, highlightItem,
            runFlags, argsIn, flags);
    }
}
