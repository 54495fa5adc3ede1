/*
 * Callback that receives one string from its caller.
 */
package unnamed;

public interface StringCallback2 {

  void onString(String text);
}
