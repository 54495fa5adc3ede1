/*
 * Swing action that asks its owner to handle a move in the DOWN direction each time it fires; the
 * event's contents are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveDownAction extends AbstractAction {
   final Comparators owner;

   MoveDownAction(Comparators owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.handleEvent(Direction.DOWN);
   }
}
