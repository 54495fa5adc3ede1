/*
 * Shows a message with a title, parent component and type code.
 */
package unnamed;

import java.awt.Component;

public interface MessageHandler2 {
    public void showMessage(String message, String title, Component parent, int type);
}
