package unnamed;

import java.util.List;

/**
 * One group of a switch: its case labels (ReadOnlyValue for default) and the statements that
 * follow them.
 */
public class ArgumentGroup {
    List items;
    List args;

    /**
     * Both lists are kept as given, not copied.
     */
    public ArgumentGroup(List items, List args) {
        this.items = items;
        this.args = args;
    }
}
