package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The expression field of the debugger: a history of the expressions
 * evaluated; Enter evaluates the expression, as the evaluate button does.
 */
class CommandHistoryBox extends HistoryComboBox implements ActionListener
{
	final ActionController owner;

	CommandHistoryBox(ActionController owner, boolean addEmptyIfNecessary, String description)
	{
		super(addEmptyIfNecessary, description);
		this.owner = owner;
		setEditable(true);
		// The listener is on the editor, not the box, so Enter in the typed text evaluates and
		// picking from the list does not.
		getEditor().addActionListener(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Nothing runs without an active session or with an empty field.
		if (owner.isSessionActive() && getText().length() > 0) {
			owner.evaluateField();
		}
	}
}
