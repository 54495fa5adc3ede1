/*
 * Bundles the six objects a popup action needs into one holder: owner data source, menu helper,
 * tree path, slider model, scope and component. Each is set once in the constructor and never
 * reassigned here.
 */
package unnamed;

import java.awt.Component;

import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

class PopupItem {
    private DataSource owner;
    private MenuHelper helper;
    private TreePath path;
    private SliderModel source;
    private Scope scope;
    private Component component;

    PopupItem(DataSource owner, MenuHelper helper, TreePath path, SliderModel source, Scope scope, Component component) {
        this.owner = owner;
        this.helper = helper;
        this.path = path;
        this.source = source;
        this.scope = scope;
        this.component = component;
    }

    /**
     * The accessors are static and take the item as an argument, so other classes in the package
     * can read the private fields through them.
     */
    static TreePath getPath(PopupItem item) {
        return item.path;
    }

    static MenuHelper getHelper(PopupItem item) {
        return item.helper;
    }

    static SliderModel getSource(PopupItem item) {
        return item.source;
    }

    static DataSource getOwner(PopupItem item) {
        return item.owner;
    }

    static Component getComponent(PopupItem item) {
        return item.component;
    }

    static Scope getScope(PopupItem item) {
        return item.scope;
    }
}
