/*
 * Text area for dropped text. When a drop lands with no selection and the caret at or past the
 * length of the dialog's text field contents, it inserts a leading # unless that text already ends
 * with one.
 */
package unnamed;

class HashtagEditor extends DroppableTextArea {
  final TextEditDialog outer;

  HashtagEditor(TextEditDialog outer, boolean setBorder, String title) {
    super(setBorder, title);
    this.outer = outer;
  }

  @Override
  public void insertDroppedText(String text) {
    String original = TextEditDialog.getTextField(outer).getText();

    if ((getSelectionStart() >= getSelectionEnd())
        && (getCaretPosition() >= original.length())) {
      if (original.endsWith("#")) {
        replaceSelection(text);
      }
      else {
        replaceSelection("#" + text);
      }
    }
    else {
      replaceSelection(text);
    }
  }
}
