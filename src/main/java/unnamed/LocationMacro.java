package unnamed;

/** A command macro that stands for the source path of the run, or nothing when it has none. */
class LocationMacro extends NameResolverBase {
    LocationMacro(String name) {
        super(name);
    }

    public String resolveName(boolean nameOnly, EntryInfo2 info, FileNode node) {
        // Null when only a name is asked for; otherwise the boot class path, which may itself be
        // null.
        return nameOnly ? null : node.bootClassPath;
    }
}
