package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the session which stack frame was selected in the list.
 */
class SelectionForwarder implements ListSelectionListener
{
	final ListCardPanel panel;

	SelectionForwarder(ListCardPanel panel)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Acts only once the adjusting run ends, so the session hears each selection once.
		if (!event.getValueIsAdjusting()) {
			panel.notifySelection();
		}
	}
}
