package unnamed;

class ValueTextField extends NamedTextField implements ValueField{
    ValueTextField(int columns, String name) {
        super(columns, name);
        this.setMinimumSize(this.getPreferredSize());
    }

    public void setValue3(Object value) {
        this.setText(value.toString());
    }

    public Object getValue2() {
        String text = this.getText();

        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
