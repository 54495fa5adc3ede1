package solsavo.viewer.text;

/**
 * The text area of a TextAreaView, with an accessible name.
 */
class NamedTextArea extends unnamed.NamedTextArea
{
  /**
   * The view that owns this text area, set once in the constructor.
   */
  final TextAreaView view;

  NamedTextArea(TextAreaView view, String name)
  {
    super(name);
    this.view = view;
  }
}
