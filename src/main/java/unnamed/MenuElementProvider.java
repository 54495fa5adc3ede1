/*
 * Contract for any object able to supply a Swing MenuElement on request.
 */
package unnamed;

import javax.swing.MenuElement;

public interface MenuElementProvider {
    MenuElement getMenuElement();
}
