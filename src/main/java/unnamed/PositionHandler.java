/*
 * Mouse handler that turns a dispatched resize at (x, y) into showing the paired row panel's popup
 * at that point.
 */
package unnamed;

import java.awt.Component;

class PositionHandler extends MouseHandlerBase {
    final PairedRowPanel panel;

    PositionHandler(PairedRowPanel panel) {
        this.panel = panel;
    }

    @Override
    public void dispatchResize(Component component, int x, int y) {
        this.panel.showPopup(x, y);
    }
}
