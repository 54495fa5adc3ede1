/*
 * Name resolver that passes its fixed flags to EntryInfo2.addFlagBits for each entry and always
 * returns null, so it supplies no name.
 */
package unnamed;

class FlagOption extends NameResolverBase {
    FlagOption(String name, int flags) {
        super(name);
        this.flags = flags;
    }

    @Override
    public String resolveName(boolean fileMode, EntryInfo2 info, FileNode fileInfo) {
        EntryInfo2.addFlagBits(info, flags);
        return null;
    }

    private int flags;
}
