/*
 * Callback contract that receives a whole array of strings in a single call.
 */
package unnamed;

public interface ArrayConsumer2 {
   void accept(String[] values);
}
