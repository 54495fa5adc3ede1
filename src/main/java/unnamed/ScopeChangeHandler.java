package unnamed;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

class ScopeChangeHandler implements DebugListener {
   final String newExpr;
   final Scope newScope;
   final BreakpointEditor editor;

   ScopeChangeHandler(BreakpointEditor breakpointEditor, String expression, Scope scope) {
      editor = breakpointEditor;
      newExpr = expression;
      newScope = scope;
   }

   public void process(DebugContext context) {
      editor.expression = newExpr;
      editor.nodeName = editor.expression;
      editor.scope = newScope;
      if (editor.disposed) {
         return;
      }

      editor.scheduleRebuild();
      editor.evaluate(context);
   }
}
