/*
 * Creates an object in the debugged JVM from this value. createInstance loads the class named by
 * the value's type and finds a method whose name comes from the strings table and whose signature
 * starts with the subclass's getMethodSuffix. It calls that method with this value as the single
 * argument and wraps the returned reference as an ObjectValue.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectCreator2 extends TypedValue {
   /**
    * Evaluator used for class loading, for the method lookup and for the call itself.
    */
   final ExpressionEvaluator2 evaluator;

   public ObjectCreator2(ExpressionEvaluator2 evaluator, Type type) {
      super(evaluator, type);
      this.evaluator = evaluator;
   }

   public ObjectValue createInstance() throws EvaluationException {
      String className = ExpressionEvaluator2.descriptorOf(ExpressionEvaluator2.safeNameOf(this.getType()));
      ReferenceType classType = this.evaluator.loadClass(className);
      List arguments = new ArrayList();
      arguments.add(this.getValue());
      // The signature string is the subclass suffix followed by strings[0], so each subclass
      // selects its own overload.
      Method method = this.evaluator.findConcreteMethod((ClassType)classType, strings[1], "" + this.getMethodSuffix() + strings[0]);
      Value result = ExpressionEvaluator2.invokeMethod(this.evaluator, method, arguments, null, false);
      // The result must be an ObjectReference; any other JDI value fails this cast.
      ObjectValue info = new ObjectValue(this.evaluator, (ObjectReference)result, classType);
      return info;
   }

   /**
    * Supplies the leading part of the signature of the method that is looked up.
    */
   public abstract String getMethodSuffix();

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 12);
      }

      return chars;
   }

   // XORs each character with a five-value repeating key
   private static String decode(char[] chars) {
      char[] buffer = chars;
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         buffer[index] = (char)(buffer[index] ^ (
            index % 5 == 0 ? 66 : (index % 5 == 1 ? 75 : (index % 5 == 2 ? 107 : (index % 5 == 3 ? 47 : 12)))
         ));
      }

      return (new String(buffer)).intern();
   }

   private static String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
}
