/*
 * Animation update that, when indexes change, sets the editor's label to the given text and then
 * queues an UpdateRunnable for this handler on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class IndexChangeHandler extends ViewerAnimationUpdate {
   final BreakpointEditor editor;

   IndexChangeHandler(BreakpointEditor editor, boolean repeat, boolean updateNow) {
      super(repeat, updateNow);
      this.editor = editor;
   }

   @Override
   public void changeIndexes(String text) {
      this.editor.setLabel(text);
      SwingUtilities.invokeLater(new UpdateRunnable(this));
   }
}
