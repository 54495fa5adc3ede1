/*
 * Event whose source is a BreakpointEditor and which carries a name and selected and modified
 * flags, all set once in the constructor and never changed.
 */
package unnamed;

import java.util.EventObject;

/**
 * Event carrying a name and selected/modified flags for a BreakpointEditor.
 */
public class ProfileChangeEvent extends EventObject {
    private String name;

    private boolean selected, modified;

    public ProfileChangeEvent(BreakpointEditor target, boolean selected,
            String name, boolean modified) {
        super(target);
        this.selected = selected;
        this.name = name;
        this.modified = modified;
    }

    public BreakpointEditor getTarget() {
        // The cast always succeeds because the only constructor takes a BreakpointEditor as the
        // source.
        return (BreakpointEditor) getSource();
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isModified() {
        return modified;
    }
}
