/*
 * Callback told of a change, with a modified count and a reset flag, and of a reset.
 */
package unnamed;

public interface ChangeCallback {

    void onChange(int modified, boolean resetRequired);

    void onReset();
}
