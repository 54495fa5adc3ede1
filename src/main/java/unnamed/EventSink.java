/*
 * Single-method callback that receives an array of StringPair values through itemsChanged.
 */
package unnamed;

public abstract interface EventSink
{
  public abstract void itemsChanged(StringPair[] result);
}
