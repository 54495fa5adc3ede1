package unnamed;

import java.awt.Point;

/**
 * Inserts the text dropped on a view of an {@link ActionPanel2} (or the name
 * of a node dragged there) at the panel's caret.
 */
class DroppedTextInserter
implements PointHandler
{


  final CodeView codeView;
  final ActionPanel2 actionPanel;

  DroppedTextInserter(CodeView codeView, ActionPanel2 actionPanel)
  {
    this.codeView = codeView;
    this.actionPanel = actionPanel;
  }



  /**
   * Any point of the view accepts a drop.
   */
  public boolean canDropAt(Point dropPoint)
  {
    return true;
  }



  public void dropAt(String text, Point dropPoint)
  {

    // The text goes in at the caret of the view's owner, so dropPoint is not read.
    ActionPanel2.insertText(((CodeView) codeView).owner, text, true);

  }



  public void dragAt(String text, Point point)
  {
    // Dragging inserts the text the same way, not only the final drop.
    ActionPanel2.insertText(((CodeView) codeView).owner, text, true);
  }


}
