/*
 * Range with a selected flag and a priority. Visiting it first visits its optional provider node,
 * then reports its own bounds and the provider's to the visitor.
 */
package unnamed;

public class WritableEntry
extends AbstractIntPair
implements NodeVisitor, Visitable
{

  private boolean selected;
  private int priority;
  private BodyNode provider;

  public WritableEntry(boolean selected, int start, int priority, BodyNode provider, int end)
  {
    super(start, end);
    this.selected = selected;
    this.priority = priority;
    this.provider = provider;
  }

  public void visit(NodeVisitor2 mapper)
  {
    // Both provider bounds stay -1 when there is no provider.
    int providerStart = -1;
    int providerEnd = -1;
    if (provider != null)
    {
      provider.visit(mapper);
      providerStart = provider.getStart();
      providerEnd = provider.getEnd();
    }
    mapper.onFlagRangeChanged(selected, getStart(), priority, providerStart, providerEnd, getEnd());
  }

  public void visit(Object mapper)
  {
    // A mapper that is not a NodeVisitor2 throws ClassCastException.
    visit((NodeVisitor2) mapper);
  }

}
