/*
 * Visitor that hands each visited slider model to the Swing event thread by queuing an
 * EnqueueAndFlush task for it.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EventDispatcher2 implements StatementVisitor
{
  final ToggleController outer;

  EventDispatcher2(ToggleController initXn)
  {
    this.outer = initXn;
  }

  public void visit(SliderModel model) {
    SwingUtilities.invokeLater(
        new EnqueueAndFlush(this, model));
  }
}
