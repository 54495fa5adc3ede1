/*
 * Refreshes the enabled state of four toolbar buttons from the controller's current state flags
 * each time update is called. Three buttons receive the flags as they are, while the run button
 * receives a mask derived from them.
 */
package unnamed;

class ButtonStateUpdater implements Updatable {
	final ToolbarButton playButton;
	final ToolbarButton pauseButton;
	final ToolbarButton stopButton;
	final ToolbarButton runButton;
	final ActionController actionController;

	ButtonStateUpdater(ActionController actionController,
			ToolbarButton playButton, ToolbarButton pauseButton,
			ToolbarButton stopButton, ToolbarButton runButton) {
		this.actionController = actionController;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
		this.stopButton = stopButton;
		this.runButton = runButton;
	}

	public void update() {
		DockableToolBar.setEnabledForMask(playButton,
				actionController.stateFlags);
		DockableToolBar.setEnabledForMask(pauseButton,
				actionController.stateFlags);
		DockableToolBar.setEnabledForMask(stopButton,
				actionController.stateFlags);
		// The run button's mask is 0 when bit 0x01 or bit 0x80 is set and 1 otherwise; for
		// example, flags 0x80 give 0 and flags 0x04 give 1.
		int i = (actionController.stateFlags & 0x81) != 0 ? 0 : 1;
		DockableToolBar.setEnabledForMask(runButton, i);
	}
}
