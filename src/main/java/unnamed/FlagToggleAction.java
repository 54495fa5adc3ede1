/*
 * When built, adds the name to the owner context's excludedNames set, or removes it when remove is
 * true. A null name changes nothing, and build always returns null.
 */
package unnamed;

public class FlagToggleAction extends Expression2
{
  private String name;
  private boolean remove;
  final ExpressionEvaluator2 owner;
  
  public FlagToggleAction(ExpressionEvaluator2 owner, String name,
      boolean remove)
  {
    super(owner);
    this.owner = owner;
    this.name = name;
    this.remove = remove;
  }

  @Override
  public ScopedRobComponent build()
      throws EvaluationException
  {
    if (this.name != null) {
      if (remove) {
        owner.context.excludedNames.remove(this.name);
      } else {
        owner.context.excludedNames.add(this.name);
      }
    }
    return null;
  }

}
