package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Node holding a list of items with an expanded flag, a key and an owner.
 */
public class ListEntryNode extends AbstractIntPair {
  private boolean expanded;
  private List items;
  private Declaration key;
  private BodyNode owner;

  public ListEntryNode(int startLine, boolean expanded, List items,
                       Declaration key, BodyNode owner, int endLine) {
    super(startLine, endLine);
    this.expanded = expanded;
    this.items = items;
    this.key = key;
    this.owner = owner;
  }

  /**
   * Applies the visitor to the owner, then reports this entry to it.
   *
   * @param calc Visitor where callback is made.
   */
  public void visit(NodeVisitor2 calc) {
    owner.visit(calc);
    calc.visitList(items == null, getStart(),
                         owner.getStart(), owner.getEnd(), getEnd());
  }

  /** True if the entry is expanded. */
  public boolean getExpanded() {return expanded;}

  /** Unmodifiable view of the items. */
  public List getItems() {return Collections.unmodifiableList(items);}

  public Declaration getKey() {return key;}

  public BodyNode getOwner() {return owner;}

  public void visit(Object calc) {
    visit((NodeVisitor2)calc);
  }
}
