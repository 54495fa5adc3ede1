/*
 * On every tree selection change, asks the updater to refresh its selection without reading the
 * event.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler2 implements TreeSelectionListener
{
  final TreeUpdater updater;

  TreeSelectionHandler2(TreeUpdater initTUI)
  {
    this.updater = initTUI;
  }

  public void valueChanged(TreeSelectionEvent event) {
    this.updater.refreshSelection();
  }
}
