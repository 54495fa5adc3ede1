/*
 * Combo box that, when not editable, selects the item equal to the given text or else the first
 * item starting with it. When a prefix match is chosen, it stores the typed text so that getText
 * can return that text while the match stays selected. setValue3 and getValue2 go through
 * autoComplete and getText. The overridden setEditable toggles the enabled state, and
 * setEditableSuper reaches the real editable flag.
 */
package unnamed;

class AutoCompleteComboBox extends EditableComboBox implements ValueField {
    private String originalText;
    private String matchedItem;

    AutoCompleteComboBox(String text) {
       super(text);
    }

    public void autoComplete(String text) {
       if (this.isEditable()) {
          this.setSelectedItem(text);
       } else {
          boolean found = false;
          int matchIndex = 0;
          // Both fields are cleared first, so a previous prefix match can't make getText return
          // stale typed text.
          this.originalText = null;
          this.matchedItem = null;

          int i;
          Object item;
          for(i = 0; i < this.getItemCount(); ++i) {
             item = this.getItemAt(i);
             // An exact match returns at once and leaves both fields null, so getText then returns
             // the selected item itself.
             if (text.equals(item)) {
                this.setSelectedIndex(i);
                return;
             }

             // remember the first prefix match
             if (!found && ((String)item).startsWith(text)) {
                matchIndex = i;
                found = true;
             }
          }

          // With no prefix match, matchIndex stays 0, so the first item is still selected but no
          // typed text is remembered.
          this.setSelectedIndex(matchIndex);
          if (found) {
             this.originalText = text;
             this.matchedItem = (String)this.getItemAt(matchIndex);
          }
       }

    }

    public String getText() {
       String selected = (String)this.getSelectedItem();
       // Example: items "apple" and "apricot" with text "ap" select "apple", and getText returns
       // "ap" until another item is selected.
       return this.matchedItem != null && selected.equals(this.matchedItem) ? this.originalText : selected;
    }

    public void setValue3(Object value) {
       this.autoComplete((String)value);
    }

    public Object getValue2() {
       return this.getText();
    }

    @Override
    public void setEditable(boolean editable) {
       super.setEnabled(editable);
    }

    public void setEditableSuper(boolean editable) {
       super.setEditable(editable);
    }
 }
