/*
 * Lets an object expose the AWT Component that represents it.
 */
package unnamed;

import java.awt.Component;

public interface ComponentProvider {

    public abstract Component getComponent();
}
