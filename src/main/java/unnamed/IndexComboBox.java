/*
 * Combo box that exposes its selection as an index through the ValueHolder methods.
 */
package unnamed;

class IndexComboBox extends EditableComboBox implements ValueHolder {
    IndexComboBox(String text) {
        super(text);
    }

    public void setValue3(Object value) {
        int selectedIndex = (Integer)value;
        // An index out of range, such as -1, is ignored and the current selection stays; a
        // non-Integer value fails the cast.
        if (selectedIndex >= 0 && selectedIndex < this.getItemCount()) {
            this.setSelectedIndex(selectedIndex);
        }

    }

    public Object getValue2() {
        return this.getSelectedIndex();
    }

    @Override
    public void setEditable(boolean editable) {
        // Editability is mapped onto the enabled state, so setEditable(false) disables the whole
        // box.
        super.setEnabled(editable);
    }
}
