/*
 * Replays a pending scale adjustment recorded in the shared Comparators.fileFilter, then clears
 * it; every path through actionPerformed leaves fileFilter null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleResetListener implements ActionListener {
  ScaleResetListener(Comparators caasDimensionController) {
    this.caasDimensionController = caasDimensionController;
  }

  public void actionPerformed(ActionEvent e) {

    if (caasDimensionController.scaleControl == null) {
      Comparators.fileFilter = null;
      return;
    }

    if (Comparators.fileFilter.index != 0 || Comparators.fileFilter.enabled) {

      int amt = Comparators.fileFilter.index;
      // When enabled, the scale is first reset to 0, and an index of 0 ends there; e.g. index 3
      // with enabled set gives adjustScale(0), then adjustScale(3).
      if (Comparators.fileFilter.enabled) {

        caasDimensionController.scaleControl.adjustScale(0);
        if (amt == 0) {
          Comparators.fileFilter = null;
          return;
        }

      }

      Comparators.fileFilter = null;
      caasDimensionController.scaleControl.adjustScale(amt);

    } else {
      Comparators.fileFilter = null;
    }

  }

  final Comparators caasDimensionController;
}
