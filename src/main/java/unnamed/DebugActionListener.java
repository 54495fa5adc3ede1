package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

/**
 * On an action, launches the owner's current project in debug mode through RunLauncher. The J2ME
 * option is added when the project reports J2ME. The window manager and its actionD are passed
 * along.
 */
class DebugActionListener
    implements ActionListener
{

    final WindowManager owner;

    DebugActionListener(WindowManager windowmanager)
    {
        owner = windowmanager;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        EnumSet enumset = EnumSet.of(RunOption.DEBUG);
        if(owner.currentProject.isJ2me())
            enumset.add(RunOption.J2ME);
        RunLauncher.runFile(owner.currentProject, null, null, owner, owner.actionD, enumset, null, 544);
    }
}
