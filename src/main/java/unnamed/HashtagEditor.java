package unnamed;

class HashtagEditor extends DroppableTextArea {
  final TagPanel outer;

  HashtagEditor(TagPanel outer, boolean setBorder, String title) {
    super(setBorder, title);
    this.outer = outer;
  }

  @Override
  public void insertDroppedText(String text) {
    String original = TagPanel.getTextField(outer).getText();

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
