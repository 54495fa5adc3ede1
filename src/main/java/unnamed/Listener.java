/*
 * A callback pair: one call hands over a data source, and the other signals an update.
 */
package unnamed;

public interface Listener {
    void onSource(DataSource source);

    void onUpdate();
}
