/*
 * Action handler that launches the current project through RunLauncher.runFile with the DEBUG and
 * CANVAS options. It adds J2ME when the project reports it, and does nothing when no project is
 * open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

class RunActionListener implements ActionListener
{
    final WindowManager windowManager;
    RunActionListener(WindowManager wm)
    {
        windowManager = wm;
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        EnumSet options = EnumSet.of(RunOption.DEBUG, RunOption.CANVAS);
        if (windowManager.currentProject == null)
            return;
        if (windowManager.currentProject.isJ2me())
            options.add(RunOption.J2ME);
        // Passes the project, the window manager and its runSettings along with the assembled
        // options.
        RunLauncher.runFile(windowManager.currentProject, null, null, windowManager, windowManager.runSettings, options, null, 0x220);
        return;
    }
    
}
