/*
 * Advances a CyclingButton to the next CycleMode on each click and then tells its
 * SelectionListener8 listeners through a CycleEvent that carries both the new and the old state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class CycleActionListener implements ActionListener {

  final CyclingButton outer;

  CycleActionListener(CyclingButton button) {
    outer = button;
  }

  public void actionPerformed(ActionEvent event) {
    CycleEvent cycleEvent;
    CycleMode oldState, newState;
    CycleMode[] values;
    int ordinal, cycleDirection, i, j;

    oldState = outer.state;
    ordinal = outer.state.getOrdinal();
    values = (CycleMode[]) outer.state.getValues();
    j = values.length - 1;
    cycleDirection = 1;
    // Shift cycles backwards.
    if ((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
      cycleDirection = j;
    }
    // Adding length minus one modulo length steps back by one. With 3 values at ordinal 0, a
    // shift-click gives (0 + 2) % 3 = 2 and a plain click gives 1.
    i = (ordinal + cycleDirection) % values.length;
    newState = values[i];
    outer.setState(newState);
    // No event object is built when nobody is listening.
    if (outer.listeners.size() == 0) {
      return;
    }
    cycleEvent = new CycleEvent(outer, outer.state, oldState);
    for (SelectionListener8 listener : (List<SelectionListener8>) outer.listeners) {
      listener.selectionChanged(cycleEvent);
    }
  }
}
