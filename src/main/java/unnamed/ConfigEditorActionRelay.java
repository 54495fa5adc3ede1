/*
 * Forwards every action event to ConfigEditor.accessShowOpenDialog, passing the stored editor as
 * both arguments and ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigEditorActionRelay implements ActionListener {

	final ConfigEditor owner;

	ConfigEditorActionRelay( ConfigEditor owner ) {
		this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent event ) {
		ConfigEditor.accessShowOpenDialog( owner, owner );
	}
}
