/*
 * Row data that can be switched on or off through a boolean flag.
 */
package unnamed;

public interface Toggleable extends RowData {
    void setEnabled(boolean enabled);

    boolean isEnabled();
}
