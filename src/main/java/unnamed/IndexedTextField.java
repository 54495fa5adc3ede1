/*
 * Text field tied by index to one slot controller of a ConfigEditor.
 */
package unnamed;

public class IndexedTextField extends ValueTextField {
	private int index;
	final ConfigEditor dialog;

	IndexedTextField(ConfigEditor dialog, int cols, boolean clearOnFocus, int ind, String msg) {
		super(cols, clearOnFocus, msg);
		this.dialog = dialog;
		index = ind;
	}

	@Override
	public void commitValue(Object val) {
		// The text is read before committing so that it can be compared with the committed value.
		String txt = this.getText();
		super.commitValue(val);
		// The slot reloads its selection only when the value differs from the earlier text; a
		// non-String value never equals the text, so it always triggers a reload.
		if (!txt.equals(val)) {
			this.dialog.slotControllers[index].reloadSelection();
		}
	}
}
