/*
 * An event with a StateSource as its source and a selected flag fixed when it is created.
 */
package unnamed;

import java.util.EventObject;

public class StateChangeEvent extends EventObject {

  public StateChangeEvent(StateSource source, boolean b) {
    super(source);
    selected = b;
  }

  public boolean getSelected() {
    return selected;
  }

  private boolean selected;
}
