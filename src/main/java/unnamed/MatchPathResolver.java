/*
 * Resolves a name to the context's working directory, or to null when skip is set.
 */
package unnamed;

class MatchPathResolver extends NameResolverBase {
    MatchPathResolver(String name) {
        super(name);
    }

    @Override
    public String resolveName(boolean skip, EntryInfo2 options, FileNode context) {
        return skip ? null : context.workingDir;
    }
}
