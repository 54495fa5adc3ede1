/*
 * Interface to a paused debug session. It builds primitive and null values, looks up types by
 * name, evaluates expressions (returning a ValueAndType) and reads local variables and their
 * values. It reports the current class and scope, can move the context to another scope, and can
 * restore the default scope.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public interface DebugContext {
   Value           createPrimitiveValue(String printName, String javaLit) throws ViewerException;
   Value           createNullValue();
   Type            getType(String name) throws NoSuchTypeException;
   ValueAndType    evaluate(String expression, Value enclosingThis, NameToValue [] nameMap) throws ViewerException;
   LocalVariable[] getLocalVariables() throws LocalsNotAvailableException;
   Value           getValue(LocalVariable localVar);
   Type            getContextClass();
   Scope           getContextScope();
   String           canInvokeOrEval();
   boolean          adjustForScope(Scope scope, Scope.Test test);
   void             restoreDefaultScope();
}
