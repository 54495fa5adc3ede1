/*
 * Represents a named local variable of a given JDI type during expression evaluation. It is never
 * expandable or cacheable. resolveChild builds a MapFieldSetter keyed by the variable's name. When
 * a value is requested, it looks that name up in the evaluator's results and wraps the entry with
 * the variable's type.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class ArrayLocalVariable extends ExpressionSource {
   final ExpressionEvaluator2 evaluator;

   private ArrayLocalVariable(ExpressionEvaluator2 evaluator, Type type, String name, TokenRange range) {
      super(evaluator, name, range);
      this.evaluator = evaluator;
      this.setType(type);
   }

   @Override
   public boolean isExpandable() {
      return false;
   }

   @Override
   public ValueSetter2 resolveChild(boolean withValue) throws EvaluationException {
      MapFieldSetter setter = new MapFieldSetter(this.evaluator, this.name);
      if(withValue) {
         // The cast needs the results entry under this name to be a JDI Value or null; any other
         // object there throws ClassCastException.
         setter.delegate = this.evaluator.wrapValue((Value)this.evaluator.results.get(this.name), this.getType());
      }

      return setter;
   }

   @Override
   public boolean computeCacheable() {
      return false;
   }

   /**
    * The package-visible entry point; the marker argument is ignored and only selects this
    * overload over the private constructor.
    */
   ArrayLocalVariable(ExpressionEvaluator2 evaluator, Type type, String name, TokenRange range, FieldFinder marker) {
      this(evaluator, type, name, range);
   }
}
