/*
 * Method member whose return and argument types are resolved in a DebugContext, plus its
 * underlying object.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

public interface Method extends Member {
   Object getNativeMethod();
   Type   getReturnType(DebugContext context);
   List   getArgumentTypes(DebugContext context);
}
