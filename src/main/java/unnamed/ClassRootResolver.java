/*
 * Resolves the name to FileNode's registry path, except on the final pass, where it yields null.
 */
package unnamed;

class ClassRootResolver extends NameResolverBase {

    ClassRootResolver(String name) {
        super(name);
    }

    @Override
    public String resolveName(boolean isFinal, EntryInfo2 info, FileNode fileNode) {
        String result = null;
        if (isFinal) {
            result = null;
        }
        else {
            result = FileNode.getRegistryPath();
        }
        return result;
    }
}
