/*
 * Evaluates a reference cast with JDI types. The inner evaluator produces an operand, and that
 * operand's runtime type is checked against the cast's target type. On success the same operand is
 * returned, now carrying the target type. A ClassWithInterfaces target must match both its class
 * part and each of its interfaces. Any mismatch raises EvalException2 naming both types.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.Iterator;

final class CastEvaluator extends Evaluator {
   
   /**
    * Outer evaluator, handed to each ExpressionEvaluator helper and to every exception thrown
    * here.
    */
   final ExpressionEvaluator evaluator;
   /**
    * Inner expression being cast; it is evaluated once on each evaluate call.
    */
   private Evaluator delegate;
/**
 * Index 0 is compared in matches, and indexes 1 and 2 build the cast-failure message around the
 * two type names.
 */
private static String[] strings=new String[]{
   CastEvaluator.decode(CastEvaluator.prepare("")),
   CastEvaluator.decode(CastEvaluator.prepare("")),
   CastEvaluator.decode(CastEvaluator.prepare("")),
};
   
   /**
    * Stores the target type up front, so matches and evaluate read it through getType.
    */
   private CastEvaluator(final ExpressionEvaluator outer, final ReferenceType reftype, final Evaluator inner, final Node3 node) {
      evaluator = outer;
      super(outer, node);
      delegate = inner;
      setType(reftype);
      setFlag(true);
   }
   
   @Override
   public boolean matches() throws ConfigParseException {
      // Holds only when the inner expression is constant and access$600 of the target type equals
      // strings[0].
      return delegate.isConstant() && ExpressionEvaluator.access$600(evaluator, getType()).equals(CastEvaluator.strings[0]);
   }
   
   @Override
   public Operand evaluate() throws EvalException2, ConfigParseException {
      Operand operand = delegate.evaluateNode();
      // Boxed operands are unboxed first, so the type check sees the wrapped value.
      if (operand instanceof BoxedPrimitive) {
         operand = ((BoxedPrimitive)operand).unbox();
      }
      final Value value = operand.getValue();
      // A null value has no runtime type, so reftype stays null. Only the class check then
      // decides, because the interface loop needs a ClassType.
      final Type reftype = (value == null) ? null : SafeJdi.type(value);
      final Type targetType = this.getType();
      if (targetType instanceof ClassWithInterfaces) {
         final ClassWithInterfaces withInterfaces = (ClassWithInterfaces)targetType;
         // Starts with the class part of the target; the interface checks run only if this passes.
         boolean incompatible = !ExpressionEvaluator.access$3600(evaluator, ClassWithInterfaces._access$3500(withInterfaces), reftype, false, null);
         interfaces: {
            // a class value must also implement every required interface
            if (!incompatible && reftype instanceof ClassType) {
               final Iterator<InterfaceType> iterator = ClassWithInterfaces._access$3700(withInterfaces).iterator();
               while (iterator.hasNext()) {
                  // The labelled break stops at the first interface the value's class fails, so
                  // later interfaces are not checked.
                  if (!ExpressionEvaluator.access$3800(evaluator, (ClassType)reftype, iterator.next(), null)) {
                     incompatible = true;
                     break interfaces;
                  }
               }
            }
         }
         // Both failure paths build the same message: source type name, then strings[2], then
         // target type name.
         if (incompatible) {
            throw new EvalException2(evaluator, ExpressionEvaluator.access$1500(evaluator, CastEvaluator.strings[1], ExpressionEvaluator.access$1400(evaluator, reftype) + CastEvaluator.strings[2] + ExpressionEvaluator.access$1400(evaluator, targetType)));
         }
      }
      else if (!ExpressionEvaluator.access$3600(evaluator, targetType, reftype, false, null)) {
         throw new EvalException2(evaluator, ExpressionEvaluator.access$1500(evaluator, CastEvaluator.strings[1], ExpressionEvaluator.access$1400(evaluator, reftype) + CastEvaluator.strings[2] + ExpressionEvaluator.access$1400(evaluator, targetType)));
      }
      // The same operand object takes the target type and is returned.
      Operand._access$3302(operand, targetType);
      return operand;
   }
   
   /**
    * Entry point that forwards to the private constructor.
    */
   CastEvaluator(final ExpressionEvaluator outer, final ReferenceType reftype, final Evaluator inner, final Node3 node, final Marker marker) {
      this(outer, reftype, inner, node);
   }
   /**
    * A one-character input has its single character XORed with a fixed value before decode runs;
    * longer inputs pass through unchanged.
    */
   private static char[] prepare(final String str) {
      final char[] charArray = str.toCharArray();
      if (charArray.length == 1) {
         final char[] array = charArray;
         final int n = 0;
         array[n] ^= '\u004b';
      }
      return charArray;
   }
   
   // XORs each character with a key cycling over five values
   private static String decode(final char[] array) {
      for (int length = array.length, i = 0; i < length; ++i) {
         final int key;
         switch (i % 5) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 97;
               break;
            case 3:
               key = 29;
               break;
            default:
               key = 75;
               break;
         }
         array[i] ^= key;
      }
      return new String(array).intern();
   }
}
