/*
 * Text area used as a ValueHolder whose value is its text; setValue3 throws ClassCastException for
 * anything but a String or null.
 */
package unnamed;

class TextValueField extends NotesTextArea implements ValueHolder {

	TextValueField(int width, int height, String label) {
		super(width, height, label);
	}

	public void setValue3(Object value) {
		setText((String) value);
	}

	public Object getValue2() {
		return getText();
	}

}
