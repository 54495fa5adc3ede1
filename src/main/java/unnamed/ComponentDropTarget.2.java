package unnamed;

import java.awt.Point;

class ComponentDropTarget
implements PointHandler
{


  final CodeView codeView;
  final ActionPanel2 actionPanel;

  ComponentDropTarget(CodeView codeView, ActionPanel2 actionPanel)
  {
    this.codeView = codeView;
    this.actionPanel = actionPanel;
  }



  public boolean canDropAt(Point dropPoint)
  {
    return true;
  }



  public void dropAt(String text, Point dropPoint)
  {

    ActionPanel2.insertText(((CodeView) codeView).actionPanel, text, true);

  }



  public void dragAt(String text, Point point)
  {
    ActionPanel2.insertText(((CodeView) codeView).actionPanel, text, true);
  }


}
