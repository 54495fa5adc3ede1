/*
 * Forwards each resize dispatched through MouseHandlerBase to the panel's showContextMenu, passing
 * the new width and height unchanged.
 */
package unnamed;

import java.awt.Component;

/**
 * Responds to resize events.
 */
class ComponentResizeAdapter extends MouseHandlerBase {
    final TreeListPanel panel;

    ComponentResizeAdapter(TreeListPanel panel) {
        this.panel = panel;
    }
    @Override
    public void dispatchResize(Component c, int ww, int hh) {
        panel.showContextMenu(ww, hh);
    }
}
