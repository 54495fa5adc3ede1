/*
 * Callback interface with a boolean toggle notice and a plain action notice.
 */
package unnamed;

public interface ToggleListener {

    public void onToggle(boolean flag);

    public void onAction();
}
