package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener2 implements ActionListener
{
	final RefreshOwner owner;
    final DropTargetHost host;
	
    SelectionActionListener2(final RefreshOwner fileBrowserPanel, final DropTargetHost host) {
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
		
		command = RefreshOwner.testGroupOf(this.owner).getSelection().getActionCommand();
		this.owner.host.handleCommand(command, RefreshOwner.lastLocationOf(this.owner));
	}
}
