package unnamed;

/** A command macro that stands for the class path of the run, or nothing when it has none. */
class PathNameMacro extends NameResolverBase {
    PathNameMacro(String name) {
        super(name);
    }

    public String resolveName(boolean nameOnly, EntryInfo2 info, FileNode node) {
        // A name-only request gets null. Otherwise the result is node.classPath, which may itself
        // be null.
        return nameOnly ? null : node.classPath;
    }
}
