/*
 * Toolbar button that also keeps a reference to the controller it was created with.
 */
package unnamed;

import javax.swing.Icon;

class IconCommandItem extends ToolbarButton {
    final ActionController owner;

    IconCommandItem(ActionController controller, String name, String description, Icon icon, int type) {
        super(name, description, icon, type);
        this.owner = controller;
    }
}
