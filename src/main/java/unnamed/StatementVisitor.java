/*
 * Callback interface with a single visit method that receives a SliderModel.
 */
package unnamed;

public interface StatementVisitor {

  public abstract void visit(SliderModel model);

}
