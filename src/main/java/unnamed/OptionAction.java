/*
 * Event carrying its data source and one flag, fixed at construction, that tells whether the
 * option is enabled.
 */
package unnamed;

public class OptionAction extends BaseEvent {
    private boolean enabled;

    public OptionAction(DataSource dataSource, boolean enabled) {
        super(dataSource);
        this.enabled = enabled;
    }

    public boolean isOptionEnabled() {
        return this.enabled;
    }

}
