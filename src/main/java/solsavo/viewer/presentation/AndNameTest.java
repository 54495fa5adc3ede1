/*
 * Name test that passes only when both tests pass; the second test is not consulted once the first
 * fails.
 */
package solsavo.viewer.presentation;

public class AndNameTest implements NameTest {
   private NameTest first;
   private NameTest second;

   public AndNameTest(NameTest first, NameTest second) {
      this.first  = first;
      this.second = second;
   }

   public boolean matches(String name) {
      if (!first.matches(name)) {
         return false;
      }
      return second.matches(name);
   }
}
