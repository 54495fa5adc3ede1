/*
 * Start and stop hooks for a component.
 */
package unnamed;

public interface Lifecycle {
  public void start();
  public void stop();
}
