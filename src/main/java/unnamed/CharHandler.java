/*
 * Abstract primitive mirror whose subclasses receive characters one at a time through accept.
 */
package unnamed;

import com.sun.jdi.Type;

abstract class CharHandler extends PrimitiveMirror {
   public abstract void accept(final char p0);
   
   final ExpressionEvaluator evaluator;
   
   CharHandler(final ExpressionEvaluator outer, final Type type) {
      evaluator = outer;
      super(outer, type);
   }
}
