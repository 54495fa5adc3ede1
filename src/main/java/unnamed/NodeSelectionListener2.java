/*
 * Turns a pick in the owner's edge list into a view jump. The selection is cleared at once so the
 * same entry can be picked again. A string entry centers on the root node if it is visible, and
 * any other entry centers on its node when it has one.
 */
package unnamed;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NodeSelectionListener2 implements ListSelectionListener
{
  final Comparators owner;

  NodeSelectionListener2(Comparators owner)
  {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting())
      return;

    Object value = this.owner.edgeList.getSelectedValue();

    if (value == null) return;

    this.owner.edgeList.setSelectedIndices(new int[0]);

    if (value instanceof String)
    {
      if ((this.owner.rootNode != null) && (this.owner.rootNode.isVisible()))
        this.owner.centerOnNode(this.owner.rootNode);
    }
    else
    {
      Node node = ((ClassInfo2)value).node;
      if (node == null) return;

      this.owner.centerOnNode(node);
    }
  }
}
