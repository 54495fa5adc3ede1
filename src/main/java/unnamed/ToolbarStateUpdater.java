/*
 * Implements update by copying the ActionController's state onto the tool bar parts it was given.
 * Each button is enabled or disabled against the controller's combined flags, and the four toggles
 * take the controller's option booleans.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * Brings the debugger tool bar up to date: the buttons follow the
 * controller's state bits, the toggles its options.
 */
class ToolbarStateUpdater implements Updatable
{
	final ActionController controller;
	final List buttons;
	final ToggleItem autoStep;
	final ToggleItem autoResume;
	final ToggleItem stepSize;
	final ToggleItem spool;

	ToolbarStateUpdater(ActionController controller, List buttons, ToggleItem autoStep,
			ToggleItem autoResume, ToggleItem stepSize, ToggleItem spool)
	{
		this.controller = controller;
		this.buttons = buttons;
		this.autoStep = autoStep;
		this.autoResume = autoResume;
		this.stepSize = stepSize;
		this.spool = spool;
	}

	public void update()
	{
		for (int i = 0; i < buttons.size(); i++) {
			DockableToolBar.setEnabledForMask((Component) buttons.get(i), controller.combinedFlags);
		}
		autoStep.setSelected(controller.autoStepEnabled);
		autoResume.setSelected(controller.autoResumeEnabled);
		stepSize.setSelected(controller.stepSizeEnabled);
		spool.setSelected(controller.spoolEnabled);
		// The step size toggle is hidden only when a session exists and reports no small steps;
		// with no session it stays visible.
		stepSize.setVisible(controller.debugSession == null || controller.debugSession.supportsSmallSteps());
	}
}
