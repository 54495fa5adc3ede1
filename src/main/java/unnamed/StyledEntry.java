package unnamed;

class StyledEntry extends MaskedMenuItem {
    public DocumentRef style;
    public boolean enabled;

    StyledEntry(String first, String second, DocumentRef style) {
        this(first, second, style, false);
    }

    StyledEntry(String first, String second, DocumentRef style, boolean enabled) {
        super(first, second);
        this.style = style;
        this.enabled = enabled;
    }
}
