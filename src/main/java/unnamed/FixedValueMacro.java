package unnamed;

/** A command macro that always stands for the same text (the empty text if none is given). */
class FixedValueMacro extends NameResolverBase {
    private final String value;

    FixedValueMacro(String name) {
        this(name, "");
    }

    FixedValueMacro(String name, String value) {
        super(name);
        this.value = value;
    }

    public String resolveName(boolean nameOnly, EntryInfo2 info, FileNode node) {
        // When only a name is asked for, this macro gives none.
        return nameOnly ? null : value;
    }
}
