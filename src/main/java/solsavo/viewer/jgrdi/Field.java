/*
 * Field member whose type, type name, modifiers and finality are resolved through a DebugContext.
 */
package solsavo.viewer.jgrdi;

public interface Field extends Member {
   Type getType(DebugContext ctxt);
   String getTypeName(DebugContext ctxt);
   String getModifiers(DebugContext ctxt);
   boolean isFinal(DebugContext ctxt);
   Object getNativeField();
}
