/*
 * Shows or hides the subviewer panel at the bottom for a value. unusedFlag remembers whether the
 * panel was last left empty.
 */
package solsavo.viewer.presentation;

import javax.swing.JComponent;

import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.jgrdi.Value;

class SubviewerUpdater implements Runnable {
	
	final PresentationView view;
	final Value value;
	SubviewerUpdater(PresentationView view, Value value) {
		this.view = view;
		this.value = value;
	}
	
	public void run() {
		JComponent component = null;
		// A single subviewer shows its own component; otherwise the split pane is shown.
		if (value != null) {
			if (view.viewCount == 1)
				component = view.subViewers[0].getComponent();
			else
				component = view.splitPane;
			view.initData.setSubviewPanel(component, SubviewerPosition.BOTTOM);
		}
		// With a null value, the panel is cleared only if it was not already marked empty, so
		// repeated nulls do not clear it again.
		if (view.unusedFlag != (component == null)) {
			if (value == null)
				view.initData.setSubviewPanel(component, SubviewerPosition.BOTTOM);
			view.unusedFlag = (component == null);
		}
	}
	
}
