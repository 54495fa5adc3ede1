/*
 * Evaluates a string concatenation in a target VM reached through JDI. Both operands are described
 * as text on the debugger side and joined, and the joined string is mirrored into the VM as a new
 * string. When the expression is cacheable, a method found by two decoded names on the result type
 * is invoked on that string, and its result is used instead. As a compound assignment (shared),
 * the result is also written back through the left operand's setter.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public final class StringConcatExpression extends AbstractCompoundCondition
  {
  private static String[] names = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};
  final ExpressionEvaluator2 evaluator;

  private StringConcatExpression(ExpressionEvaluator2 evaluator, TypedCachedEntry left,
	  TokenRange leftRange, TypedCachedEntry right, TokenRange rightRange, boolean assignment) {
      super(evaluator, left, right, "", rightRange, assignment);
      this.evaluator = evaluator;
      Type leftType = left.getType();
      // The result type is the left operand's type when its name matches the first decoded name,
      // and the right operand's type otherwise.
      this.setType(ExpressionEvaluator2.safeNameOf(leftType).equals(names[0])?leftType:right.getType());

	}

	@Override
	public TypedValue computeValue() throws EvaluationException {
	    TypedValue t;
	    ValueSetter2 s;
		// For a compound assignment, the left side is resolved to a setter once and its current
		// value is read from the setter's delegate. The same target is then written at the end.
		if(this.shared) {
			s = ((ExpressionSource)this.left).resolveChild(true);
		    t = s.delegate;
		} else {
		    s = null;
		    t = this.left.getValue();
		}

		String str1 = t.describe();
		TypedValue t2 = this.right.getValue();
		String str2 = t2.describe();

		// Example: a left side described as "a" and a right side described as "1" give a new VM
		// string "a1".
		StringReference sr = this.evaluator.vm.mirrorOf(str1 + str2);
		// The result type is cast to ClassType here, so it must be a class type whenever the
		// expression is cacheable.
		if(this.isCacheable()) {
			Method method = this.evaluator
			   .findConcreteMethod((ClassType)this.getType(), names[1], names[2]);
			sr = (StringReference)this.evaluator
			   .invokeMethod(method, ExpressionEvaluator2.classTypeNames, sr, false);
	 	}

		TypedValue outputObjValue = new ObjectValue(this.evaluator, sr, this.getType());
		if(!this.shared) {
			return outputObjValue;
		} else {
			// compound assignment: store the result back into the target
			Value outputValue = outputObjValue.getValue();
			s.setValue2(outputValue);
			// The stored value is wrapped again through the evaluator, and that wrapper is
			// returned instead of the ObjectValue.
			return this.evaluator.wrapValue(outputValue, this.getType());
		}
	}

   /**
    * Ignores marker and builds the same expression as the private constructor.
    */
   StringConcatExpression(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TokenRange leftRange, TypedCachedEntry right, TokenRange rightRange, boolean assignment, FieldFinder marker) {
   this(evaluator, left, leftRange, right, rightRange, assignment);
   }

   private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

   private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
      switch(i % 5) {
         case 0:
            key = 4;
            break;
         case 1:
            key = 21;
            break;
         case 2:
            key = 3;
            break;
         case 3:
            key = 54;
            break;
         default:
            key = 98;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

        return (new String(chars)).intern();
    }
   }
