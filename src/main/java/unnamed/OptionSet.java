package unnamed;

import java.util.List;

/**
 * A compile request as {@link ActionPanel#compile} was last asked for it: the
 * project, or the files, to compile. The settings dialog keeps it while it
 * stops the running program, then starts it again through
 * {@link ActionPanel#startPendingCompile}.
 */
class OptionSet {
    /** The project compiled, or null. */
    final Project project;
    /** The files compiled, or null for the project's files (or the open windows' files). */
    final List files;
    /** The file filter the compile was asked with, or null. */
    final String filter;

    /**
     * The list is kept as given, not copied; changing it while the program stops changes the
     * compile that is started afterwards.
     */
    OptionSet(Project project, List files, String filter) {
        this.project = project;
        this.files = files;
        this.filter = filter;
    }
}
