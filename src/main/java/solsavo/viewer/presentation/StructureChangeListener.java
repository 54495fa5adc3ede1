package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hides the current wrapper field and main panel entries in the item panel
 * when the fields tab is selected.
 */
class StructureChangeListener
implements ChangeListener
{
	/**
	* The main tabbed pane.
	*/
	final JTabbedPane mainTab;
	/**
	* The panel whose selection triggers the update.
	*/
	final JPanel panel;
	final GenericLinkedView view;
	/**
	* The owning dialog.
	*/
	final StructureChooserDialog dialog;
	
	
	StructureChangeListener(StructureChooserDialog dialog, JTabbedPane mainTab, JPanel panel, GenericLinkedView view)
	{
		this.dialog = dialog;
		this.mainTab = mainTab;
		this.panel = panel;
		this.view = view;
	}
	
	public void stateChanged(ChangeEvent e)
	{
		List			selected;

		if (mainTab.getSelectedComponent() != panel)
		{
			return;
		}
		selected = new java.util.ArrayList();
		selected.add(dialog.getCurrentView().getCurrentWrapperField());
		selected.add(dialog.getCurrentView().getTypedField());
		dialog.getItemPanel().updateVisibility(selected);
	}
	
}
