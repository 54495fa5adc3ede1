package unnamed;

/**
 * The choices the user made in the delete dialog.
 */
public class OptionsResult
{
    private final boolean closeOpenFiles;
    private final boolean removeFromProjects;
    private final boolean removeProjects;
    private final boolean deleteClassFiles;

    /**
     * The four choices are independent of each other. All fields are final, so a result never
     * changes once the dialog has built it.
     */
    OptionsResult(boolean closeOpenFiles, boolean removeFromProjects, boolean removeProjects,
            boolean deleteClassFiles)
    {
        this.closeOpenFiles = closeOpenFiles;
        this.removeFromProjects = removeFromProjects;
        this.removeProjects = removeProjects;
        this.deleteClassFiles = deleteClassFiles;
    }

    /** Close the editors of the deleted files. */
    public boolean shouldCloseOpenFiles()
    {
        return closeOpenFiles;
    }

    /** Remove the deleted files from the projects they belong to. */
    public boolean shouldRemoveFromProjects()
    {
        return removeFromProjects;
    }

    /** Close the deleted project files as projects. */
    public boolean shouldRemoveProjects()
    {
        return removeProjects;
    }

    /** Delete the class files of the deleted sources too. */
    public boolean shouldDeleteClassFiles()
    {
        return deleteClassFiles;
    }
}
