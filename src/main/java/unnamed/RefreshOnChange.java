/*
 * On any property change, whichever property it is, asks the owning FileChooserDialog to update
 * its font height.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RefreshOnChange implements PropertyChangeListener {
	final FileChooserDialog owner;

	RefreshOnChange(FileChooserDialog owner0) {
		this.owner = owner0;
	}

	public void propertyChange(PropertyChangeEvent event) {
		FileChooserDialog.updateFontHeight(this.owner);
	}
}
