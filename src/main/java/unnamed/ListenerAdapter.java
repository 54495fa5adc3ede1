/*
 * Empty implementations of five LabeledOption callbacks, letting a subclass override just the ones
 * it needs.
 */
package unnamed;

public abstract class ListenerAdapter implements ListenerContract {
  public void onCreated(LabeledOption stackTrace) {
  }
  public void onChanged(LabeledOption stackTrace) {
  }

  public void onRemoved(LabeledOption stackTrace) {
  }

  public void onSelected(LabeledOption stackTrace) {
  }

  public void onFocused(LabeledOption stackTrace){
  }
}
