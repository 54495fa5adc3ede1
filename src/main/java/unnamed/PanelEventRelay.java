/*
 * Passes layout callbacks on to the panel's find dialog and does nothing while that dialog is
 * null.
 */
package unnamed;

class PanelEventRelay implements LayoutListener {
  PanelEventRelay(ActionPanel panel) {this.panel = panel;}
    
    public void setColumn(int column) {
    if (panel.findDialog == null) {
      return;
    }
    // Column 3 clears the editor's marks first, so the dialog then gets the cleared marks. Column
    // 4 sends the selection instead, and any other column sends the current marks.
    if (column == 3) {
      panel.editor.setMarks((int[]) null);
    }
    if (column != 4) {
      panel.findDialog.updateMarks(panel.editor.getMarks());
    } else {
      panel.findDialog.updateSelection(panel.editor.getSelection());
    }
  }

  public void setBounds(int x, int y, int width, int height) {
    if (panel.findDialog == null) {
      return;
    }
    panel.findDialog.updateBounds(x, y, width, height);
  }

  public void setSize(int width, int height) {
    if (panel.findDialog == null) {
      return;
    }
    panel.findDialog.updateSize(width, height);
  }
  
  final ActionPanel panel;
}
