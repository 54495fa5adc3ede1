/*
 * A Runnable that makes sure the modify button exists and then shows the chooser. The lists it
 * passes are the ones captured when it was constructed.
 */
package solsavo.viewer.presentation;

import java.util.List;

class StructureRefresher implements Runnable {
	
	final List structs;
	final List fieldData;
	final GenericLinkedView view;
	StructureRefresher(GenericLinkedView view, List structs, List fieldData) {
		this.view = view;
		this.structs = structs;
		this.fieldData = fieldData;
	}
	
	public void run() {
		if (view.modifyButton == null)
			view.createModifyButton();
		view.showChooser(structs, fieldData);
	}
	
}
