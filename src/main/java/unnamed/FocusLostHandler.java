/*
 * Clears the ToggleController's focused flag each time the watched component loses focus; the
 * stored panel is not read.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler
    extends FocusAdapter {
  final PairedRowPanel panel;
  final ToggleController owner;

  FocusLostHandler(ToggleController param, PairedRowPanel param2) {
    owner = param;
    panel = param2;
  }

  @Override
  public void focusLost(FocusEvent focusEvent) {
    owner.setFocused(false);
  }
}
