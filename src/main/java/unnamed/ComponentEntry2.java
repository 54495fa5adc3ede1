/*
 * Registers one named, described AWT component with the data source it is given, and ignores
 * update notifications.
 */
package unnamed;

import java.awt.Component;

public class ComponentEntry2 implements Listener {
    private String description;
    private Component component;
    private String name;

    public ComponentEntry2(String name, String description, Component component) {
        this.name = name;
        this.description = description;
        this.component = component;
    }

    public void onSource(DataSource dataSource) {
        dataSource.addItem(name, description, component, 2, 0, 0, null);
    }

    /**
     * The component is handed over once, in onSource, so updates have nothing to add.
     */
    public void onUpdate() {
        // no-op
    }

}
