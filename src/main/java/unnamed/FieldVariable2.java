/*
 * Reads one JDI field from an owner object on demand. It produces a FieldSetter3 whose delegate
 * holds the current value, converted to the field's declared type.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Value;

final class FieldVariable2 extends ExpressionSource {
   private TypedCachedEntry owner;
   private Field field;
   final ExpressionEvaluator2 evaluator;

   private FieldVariable2(ExpressionEvaluator2 evaluator, TypedCachedEntry owner, Field field, String name, TokenRange range) {
      super(evaluator, name, range);
      this.evaluator = evaluator;
      this.owner = owner;
      this.field = field;
      // The type comes from the evaluator's view of the field, so getType is ready before any
      // evaluation.
      this.setType(evaluator.fieldType(this.field));
   }

   @Override
   public boolean isExpandable() {
      // Only final fields are treated as expandable.
      return this.field.isFinal();
   }

   @Override
   public ValueSetter2 resolveChild(boolean evaluate) throws EvaluationException {
      ObjectValue objectValue = (ObjectValue)this.owner.getValue();
      FieldSetter3 setter = new FieldSetter3(this.evaluator, objectValue, this.field);
      if (evaluate) {
         // A null owner reference raises an EvaluationException carrying the evaluator's null
         // value.
         if (ObjectValue.getObjectReference(objectValue) == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.createNullValue());
         }

         Value value = this.evaluator.getFieldValue(ObjectValue.getObjectReference(objectValue), this.field, null);
         setter.delegate = this.evaluator.wrapValue(value, this.getType());
      }

      return setter;
   }

   @Override
   public boolean computeCacheable() {
      // Never cached, so each resolve reads the field from the target VM again.
      return false;
   }

   FieldVariable2(ExpressionEvaluator2 evaluator, TypedCachedEntry owner, Field field, String name, TokenRange range, FieldFinder finder) {
      this(evaluator, owner, field, name, range);
   }
}
