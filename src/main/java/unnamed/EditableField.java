/*
 * A text field whose value can be handed to a bound ConversionComboBox. Once bind is called,
 * reading and writing the value go through that editor, keyed by this field, instead of the
 * inherited storage.
 */
package unnamed;

class EditableField extends ValueTextField implements LabelBindable {

	EditableField(int numCharacters, String value) {
		super(numCharacters, value);
	}

	protected ConversionComboBox editor;
	
	public void bind(ConversionComboBox editor) {
		this.editor = editor;
	}
	
	@Override
	public void setValue3(Object value) {
		if (editor != null) {
			// The value must be a Double here; any other type throws ClassCastException.
			editor.setEntryValue(((Double)value).doubleValue(), this);
		} else {
			super.setValue3(value);
		}
	}
	
	@Override
	public Object getValue2() {
		if (editor != null) {
			return editor.getEntryValue(this);
		} 
		return super.getValue2();
	}

	public String getLabel() {
		return this.getText();
	}

	public void setLabel(String text) {
		this.setText(text);
		this.setCaretPosition(0);
	}	
}
