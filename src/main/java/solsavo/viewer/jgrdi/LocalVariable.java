/*
 * Named local variable or argument whose type is resolved through a DebugContext.
 */
package solsavo.viewer.jgrdi;

public interface LocalVariable {
   String getName();
   Type getType(DebugContext context);
   boolean isArgument();
   Object getNativeLocalVariable();
}
