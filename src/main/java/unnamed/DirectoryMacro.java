package unnamed;

/** A command macro that stands for the extra directories of the run, or nothing when it has none. */
class DirectoryMacro extends NameResolverBase {
    DirectoryMacro(String name) {
        super(name);
    }

    public String resolveName(boolean nameOnly, EntryInfo2 info, FileNode node) {
        // The name-only form always gives null, never the directories.
        return nameOnly ? null : node.extDirs;
    }
}
