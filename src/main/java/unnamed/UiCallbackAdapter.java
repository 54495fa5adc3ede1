package unnamed;

import java.awt.Component;

/**
 * Maps the ViewHost callbacks onto global UI helpers. refresh and clear show and hide the busy
 * cursor, and setTitle prints the title as a line of main output. getPanel returns the focus
 * owner, and setListener zooms by the given direction.
 */
class UiCallbackAdapter implements ViewHost {

	final ActionPanel owner;

    UiCallbackAdapter(ActionPanel actionpanel) {
        this.owner = actionpanel;
    }

    public void refresh() {
        BusyCursor.show();
    }

    public void clear() {
        BusyCursor.hide();
    }

    public void setTitle(String title) {
        WindowManager.printMainAt(title + "\n", null, 0);
    }

    public Component getPanel() {
        return WindowManager.getInstance().getFocusOwner();
    }

    public void setListener(Direction direction) {
        WindowManager.zoomBy(direction);
    }

    public void setEnabledFor(Component component, boolean flag) {
        // The component argument is not used; focusTarget is skipped when null, while cycleTarget
        // is always moved: up a cycle when flag is true, down when false.
        if(this.owner.focusTarget != null) {
            if(flag)
                this.owner.focusTarget.transferFocus();
            else
                this.owner.focusTarget.transferFocusBackward();
        }
        if(flag)
            this.owner.cycleTarget.transferFocusUpCycle();
        else
            this.owner.cycleTarget.transferFocusDownCycle();
    }

}
