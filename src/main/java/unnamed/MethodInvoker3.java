/*
 * Helpers for calling methods in a debugged JVM through JDI. buildSignature and
 * appendTypeDescriptor turn Java-style type names into a method descriptor, and unwrapValues
 * converts viewer values to JDI values. findMethod looks up one fixed method and keeps it in a
 * static cache, which clearCachedMethod resets. invokeOnThread runs an instance method, a static
 * method or a constructor on the context's thread; it is guarded by the session's thread check and
 * bracketed by beginInvoke and endInvoke.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

public final class MethodInvoker3 {
   /**
    * Shared by all callers; findMethod writes it and clearCachedMethod resets it, with no
    * synchronization.
    */
   private static Method cachedMethod;
   private static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

   private MethodInvoker3() {
   }

   /**
    * For parameterTypes {"java.lang.String"} and a null returnType this gives
    * (Ljava/lang/String;). A null parameter array gives (), and a null return type leaves nothing
    * after the closing parenthesis.
    */
   public static String buildSignature(String returnType, String[] parameterTypes) {
      StringBuilder signature = new StringBuilder("(");
      if (parameterTypes != null) {
         for(int index = 0; index < parameterTypes.length; ++index) {
            appendTypeDescriptor(signature, parameterTypes[index]);
         }
      }

      signature.append(')');
      if (returnType != null) {
         appendTypeDescriptor(signature, returnType);
      }

      return signature.toString();
   }

   private static void appendTypeDescriptor(StringBuilder signature, String typeName) {
      // 91 is '['; the text from the first bracket onward is read as array suffixes.
      int bracketIndex = typeName.indexOf(91);
      String baseName = bracketIndex >= 0 ? typeName.substring(0, bracketIndex) : typeName;
      // every "[]" pair after the base name is one array dimension
      int dimensions = bracketIndex >= 0 ? (typeName.length() - bracketIndex) / 2 : 0;

      // For "int[][]" the bracket is at 3 and the length is 7, so (7 - 3) / 2 gives 2 leading '['
      // characters.
      for(int index = 0; index < dimensions; ++index) {
         signature.append('[');
      }

      // A dotted name (46 is '.') is a qualified class, and its dots become slashes inside L...;.
      // A dotless name is tried as a primitive first and is otherwise written unchanged between L
      // and ;.
      if (baseName.indexOf(46) >= 0) {
         signature.append('L');
         signature.append(baseName.replace('.', '/'));
         signature.append(';');
      } else {
         String descriptor = SignatureParser.primitiveToDescriptor(baseName);
         if (descriptor != null) {
            signature.append(descriptor);
         } else {
            signature.append('L');
            signature.append(baseName);
            signature.append(';');
         }

      }
   }

   /**
    * Null input gives an empty list; each element's native value must be a JDI Value, or the cast
    * fails.
    */
   public static List unwrapValues(Value[] values) {
      ArrayList nativeValues = new ArrayList();
      if (values != null) {
         for(int index = 0; index < values.length; ++index) {
            nativeValues.add((com.sun.jdi.Value)values[index].getNativeValue());
         }
      }

      return nativeValues;
   }

   public static Method findMethod(DebugContext context) {
      EvalContext evalContext = (EvalContext)context;
      ThreadReference thread = evalContext.getThread();
      // Takes the first loaded class named strings[5] and its first method with name strings[7]
      // and signature strings[6]. get(0) throws IndexOutOfBoundsException when either lookup comes
      // back empty.
      cachedMethod = (Method)((ReferenceType)thread.virtualMachine().classesByName(strings[5]).get(0)).methodsByName(strings[7], strings[6]).get(0);
      return cachedMethod;
   }

   public static void clearCachedMethod() {
      cachedMethod = null;
   }

   /**
    * A null type means an instance call on object. Otherwise a constructor creates a new instance,
    * and any other method is invoked on the class.
    */
   public static com.sun.jdi.Value invokeOnThread(ClassType type, ObjectReference object, Method method, List arguments, DebugContext context) throws ViewerException {
      EvalContext evalContext = (EvalContext)context;
      ThreadReference thread = evalContext.getThread();
      EvalSession session = evalContext.getSession();
      // A non-null error from the session's thread check rejects the call before anything runs;
      // session state 2 is rejected as well.
      String threadError = session.checkThread(thread);
      if (threadError != null) {
         throw new WrongStateException(strings[0] + threadError);
      } else if (session.getState() == 2) {
         throw new WrongStateException(strings[3]);
      } else {
         // beginInvoke runs only after both checks pass, and the finally block always pairs it
         // with endInvoke, also when the call throws.
         session.beginInvoke(strings[1]);

         com.sun.jdi.Value result;
         try {
            if (type == null) {
               // Option 0 passes no JDI invoke flags, so INVOKE_SINGLE_THREADED is not requested.
               result = object.invokeMethod(thread, method, arguments, 0);
               return result;
            }

            if (method.isConstructor()) {
               result = type.newInstance(thread, method, arguments, 0);
               return result;
            }

            result = type.invokeMethod(thread, method, arguments, 0);
         } catch (InvalidTypeException e) {
            throw new BadArgumentException(strings[4] + e.getMessage());
         } catch (IncompatibleThreadStateException e) {
            throw new WrongStateException(strings[0] + e);
         } catch (Exception e) {
            throw new ViewerException(strings[2] + e, e);
         } finally {
            try {
               // Whatever the outcome, the thread is suspended again and the session is told,
               // before endInvoke runs.
               thread.suspend();
               session.threadSuspended();
            } catch (Throwable ignored) {
               // the thread state is restored on a best-effort basis
            }

            session.endInvoke();
         }

         return result;
      }
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 76);
      }

      return chars;
   }

   // XORs each character with a five-value repeating key
   private static String decode(char[] chars) {
      char[] buffer = chars;
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         buffer[index] = (char)(buffer[index] ^ (
            index % 5 == 0 ? 1 : (index % 5 == 1 ? 13 : (index % 5 == 2 ? 33 : (index % 5 == 3 ? 37 : 76)))
         ));
      }

      return (new String(buffer)).intern();
   }
}
