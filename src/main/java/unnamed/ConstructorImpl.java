/*
 * Adapts a JDI Method to the Constructor interface. Equality and hashing go through the wrapped
 * method, so two wrappers of the same method are interchangeable as map keys.
 */
package unnamed;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Constructor;

public class ConstructorImpl implements Constructor {
   private Method method;

   public ConstructorImpl(Method method) {
      this.method = method;
   }

   public Object getNativeConstructor() {
      return this.method;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ConstructorImpl)) {
         return false;
      } else {
         ConstructorImpl that = (ConstructorImpl)other;
         // Two null methods count as equal. Otherwise the comparison goes through
         // SafeJdi.safeEquals rather than calling equals directly.
         return that.method == null ? this.method == null : SafeJdi.safeEquals(that.method, this.method);
      }
   }

   @Override
   public int hashCode() {
      // Null hashes to 0, which matches equals treating two null methods as equal.
      return this.method == null ? 0 : this.method.hashCode();
   }
}
