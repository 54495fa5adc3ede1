/*
 * Re-lays out the string table when the main panel's direct parent is resized. It then repaints
 * the panel and both headers so they match the new layout.
 */
package solsavo.viewer.text;

import java.awt.Container;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

class StringTableAncestorListener extends HierarchyBoundsAdapter
{
  final JPanel mainPanel;
  final StringTableView view;
  
  StringTableAncestorListener(StringTableView view, JPanel mainPanel)
  {
    this.view = view;
    this.mainPanel = mainPanel;
  }
  
  @Override
  public void ancestorResized(HierarchyEvent he)
  {
    Container scrollPane = mainPanel.getParent();
    // Resizes of other ancestors, or a panel with no parent yet, are ignored, so configure() runs
    // only for the direct parent.
    if (scrollPane == null || he.getChanged() != scrollPane) return;
    view.configure();
    view.getMainPanel().repaint();
    view.rowHeader.repaint();
    view.columnHeader.repaint();
  }
}
