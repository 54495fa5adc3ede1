package unnamed;

class FlagOption extends NameResolverBase {
    FlagOption(String name, int flags) {
        super(name);
        this.flags = flags;
    }

    @Override
    public String apply(boolean fileMode, EntryInfo2 info, FileNode fileInfo) {
        EntryInfo2.orFlagBits(info, flags);
        return null;
    }

    private int flags;
}
