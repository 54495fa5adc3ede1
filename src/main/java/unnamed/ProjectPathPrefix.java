/*
 * Resolves to the project path with a trailing slash, such as "proj" giving "proj/". It returns
 * null when skip is set or the path is empty.
 */
package unnamed;

class ProjectPathPrefix extends NameResolverBase {
    ProjectPathPrefix(String name) {
        super(name);
    }

    @Override
    public String resolveName(boolean skip, EntryInfo2 entry, FileNode node) {
        if (skip) {
            return null;
        } else {
            String projectPath = WindowManager.getInstance().getProjectPath();
            return projectPath.length() == 0?null:projectPath + "/";
        }
    }
}
