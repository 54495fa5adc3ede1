/*
 * Menu item that additionally carries a Project and an enabled flag. The three-argument
 * constructor leaves that flag false.
 */
package unnamed;

class StyledEntry extends MaskedMenuItem {
    public Project style;
    public boolean enabled;

    StyledEntry(String first, String second, Project style) {
        this(first, second, style, false);
    }

    StyledEntry(String first, String second, Project style, boolean enabled) {
        super(first, second);
        this.style = style;
        this.enabled = enabled;
    }
}
