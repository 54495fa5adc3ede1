/*
 * On any action, takes the action command of the selected button in the owner's test group and
 * sets the model's scope test to the Scope.Test that findByLabel returns for it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.viewer.jgrdi.Scope;

class SelectionActionListener2 implements ActionListener
{
	final LabelPanelOwner owner;
    final DropTargetHost host;
	
    SelectionActionListener2(final LabelPanelOwner fileBrowserPanel, final DropTargetHost host) {
        super();
        this.owner = fileBrowserPanel;
        this.host = host;
    }
    
	/**
	 * Invoked when an action occurs.
	 * @param ae An ActionEvent object describing the event.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		final String command;
		
		command = LabelPanelOwner.testGroupOf(this.owner).getSelection().getActionCommand();
		// Scope.Test.METHOD is passed to findByLabel as its third, default argument.
		this.owner.getModel().setScopeTest((Scope.Test) EnumUtil.findByLabel(Scope.Test.class, command, Scope.Test.METHOD));
	}
}
