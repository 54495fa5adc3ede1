/*
 * Action listener that sets a TextEditor's timerActive flag and suspends its updates. It then
 * sends one ListChangeEvent, built with this listener as source, null and true, to each of the
 * editor's document listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class RefreshActionListener3 implements ActionListener {

	final TextEditor editor;
	
	RefreshActionListener3(TextEditor editor) {
		super();
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		editor.timerActive = true;
		editor.setUpdatesSuspended(true);
		// With no listener list, only the two flags change.
		if (editor.documentListeners != null) {
			ListChangeEvent event = new ListChangeEvent(this, null, true);
			for (ModelEventListener listener: (List<ModelEventListener>) editor.documentListeners)
				listener.onChanged(event);
		}
	}
	
}
