/*
 * Forwards every action event to CodeView.refreshBracketMarks for the stored view, ignoring the
 * event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay implements ActionListener
{
	final CodeView view;
	
	ActionRelay(CodeView view)
	{
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		CodeView.refreshBracketMarks(view);
	}
}
