package unnamed;

public class OptionAction extends DataAction {
    private boolean enabled;

    public OptionAction(DataSource dataSource, boolean enabled) {
        super(dataSource);
        this.enabled = enabled;
    }

    public boolean isOptionEnabled() {
        return this.enabled;
    }

}
