/*
 * Range node holding child nodes together with an enabled flag, index, depth, formatter and key,
 * all fixed at construction. visitBody runs each child's own visit first and only then reports
 * this node's data to the visitor. The visitor therefore sees the children before their parent.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class SequencedNode extends AbstractRange implements OperationVisitor {
  private boolean enabled;
  private Declaration formatter;
  private int index;
  private int depth;
  private Declaration key;
  private List children;

  public SequencedNode
      (boolean open, int startLine,
       int index, Declaration formatter, int depth,
       List children, Declaration key, int endLine) {
    super(startLine, endLine);
    this.enabled = open;
    this.formatter = formatter;
    this.depth = depth;
    this.index = index;
    this.children = children;
    this.key = key;
  }

  /**
   * Applies the visitor to each child, then reports this node to it.
   *
   * @param calc Visitor where callback is made.
   */
  @Override
  public void visitBody(NodeVisitor2 calc) {
    // Each element of children must be a NodeVisitor, or the cast throws ClassCastException.
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      NodeVisitor child =
          (NodeVisitor)i.next();
      child.visit(calc);
    }

    // The second argument is always false for this node.
    calc.visitSequence(enabled, false,
                         getCurrentStart(), index, formatter, depth, key,
                         getLength());
  }
}
