/*
 * Text field that exposes its text as its value. When built with editable false, it is locked and
 * later setEditable calls are ignored, so it stays read-only.
 */
package unnamed;

class ReadOnlyTextField extends NamedTextField implements
        ValueField {

    protected boolean locked;

    ReadOnlyTextField(String text) {
        super(text);
    }

    ReadOnlyTextField(int columns, String text) {
        super(columns, text);
    }

    ReadOnlyTextField(int columns, boolean editable, String text
    ) {
        super(columns, text);
        this.locked = !editable;
        if (locked)
            super.setEditable(false);
    }

    public void setValue3(Object value) {
        // The value must be a String, or the cast throws ClassCastException.
        setText((String) value);
    }

    public Object getValue2() {
        return getText();
    }

    @Override
    public void setEditable(boolean b) {
        if (!locked)
            super.setEditable(b);
    }
}
