/*
 * Launches a run of the window manager's current project through RunLauncher.runFile when an
 * action fires, passing the window manager's launch options.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

class ShowDialogListener implements ActionListener {
    final WindowManager windowManager;
    
    ShowDialogListener(final WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        // The RunOption set holds J2ME only when the project reports isJ2me and is empty
        // otherwise; currentProject must be non-null because it is dereferenced here.
        RunLauncher.runFile(this.windowManager.currentProject, null, null, this.windowManager, this.windowManager.launchOptions, this.windowManager.currentProject.isJ2me() ? EnumSet.<RunOption>of(RunOption.J2ME) : EnumSet.<RunOption>noneOf(RunOption.class), null, 0x220);
    }
}
