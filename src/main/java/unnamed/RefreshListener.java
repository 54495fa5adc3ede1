/*
 * Declares a two-method callback for start and stop notifications.
 */
package unnamed;

public interface RefreshListener {
    public void onStart();

    public void onStop();
}
