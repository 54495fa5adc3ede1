/*
 * Debug callback that installs a new Scope on a BreakpointEditor and then evaluates the editor
 * against the given context.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

class ScopeChangeListener implements DebugListener {

   final BreakpointEditor editor;
   final Scope newScope;


//==============================================================================

   ScopeChangeListener(BreakpointEditor editor, Scope newScope) {
      this.editor = editor;
      this.newScope = newScope;
   }


//==============================================================================

   public void process(DebugContext context) {
      // The scope is stored even when the editor is disposed; only the evaluation is skipped.
      editor.scope = newScope;
      if (editor.disposed) {
         return;
      } 
   
      editor.evaluate(context);
   }

}
