package unnamed;

import java.awt.event.FocusEvent;

class ValueTextField extends NamedTextField implements ValueField{
    /** True when the field holds text rather than a number. */
    private boolean holdsText;
    /** True when the text is selected on focus, so that typing replaces it. */
    private boolean clearOnFocus;

    ValueTextField(int columns, String name) {
        super(columns, name);
        this.setMinimumSize(this.getPreferredSize());
    }

    /** A field of a text setting. */
    ValueTextField(int columns, boolean clearOnFocus, String name) {
        this(columns, name);
        this.holdsText = true;
        this.clearOnFocus = clearOnFocus;
    }

    public void setValue3(Object value) {
        commitValue(value);
    }

    /** Shows the value given from outside (the setting's value). */
    public void commitValue(Object value) {
        this.setText(value.toString());
    }

    public Object getValue2() {
        String text = this.getText();
        if (holdsText) {
            return text;
        }

        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (clearOnFocus && e.getID() == FocusEvent.FOCUS_GAINED) {
            selectAll();
        }
    }
}
