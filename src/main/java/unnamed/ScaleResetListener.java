package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleResetListener implements ActionListener {
  ScaleResetListener(Comparators caasDimensionController) {
    this.caasDimensionController = caasDimensionController;
  }

  public void actionPerformed(ActionEvent e) {

    if (caasDimensionController.scaleTarget == null) {
      Comparators.pendingScale = null;
      return;
    }

    if (Comparators.pendingScale.amount != 0 || Comparators.pendingScale.reset) {

      int amt = Comparators.pendingScale.amount;
      if (Comparators.pendingScale.reset) {

        caasDimensionController.scaleTarget.adjustScale(0);
        if (amt == 0) {
          Comparators.pendingScale = null;
          return;
        }

      }

      Comparators.pendingScale = null;
      caasDimensionController.scaleTarget.adjustScale(amt);

    } else {
      Comparators.pendingScale = null;
    }

  }

  final Comparators caasDimensionController;
}
