/*
 * On each update, enables the run menu item when the owning controller's state flags have bit 0x01
 * or 0x80 set, and disables it otherwise.
 */
package unnamed;

class RunMenuEnabler implements Updatable {

    RunMenuEnabler(ActionController controller, MaskedMenuItem runMenuButton)
    {
        owner = controller;
        this.runMenuButton = runMenuButton;
    }

    public void update()
    {
        boolean enabled = (owner.stateFlags & 0x81) != 0;
        runMenuButton.setEnabled(enabled);
    }

    final MaskedMenuItem runMenuButton;
    final ActionController owner;
}
