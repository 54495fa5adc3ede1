/*
 * Builds a list of source files from a FileNode's project, joined by the path separator. The two
 * flags given at construction choose whether the source set, the test set, or both are included.
 */
package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class ClasspathSetResolver extends NamedOption {

    private boolean includeFirst;
    private boolean includeSecond;

    ClasspathSetResolver(String name, boolean includeFirst, boolean includeSecond) {
        super(name);
        this.includeFirst = includeFirst;
        this.includeSecond = includeSecond;
    }

    @Override
    public String execute(boolean isFinal, EntryInfo2 info, FileNode fileNode, boolean useAbsolutePaths, boolean stripExtension, File outputDirectory, String prefix, String suffix, File baseDirectory, boolean forceOutput, boolean verbose) {
        String result = null;
        // The final pass produces null. A node without a project yields an empty string rather
        // than null.
        if (isFinal) {
            result = null;
        }
        else if (fileNode.project == null) {
            result = "";
        }
        else {
            // The HashSet merges both sets, so a file found in both appears once, and the order of
            // names is not fixed.
            Set<String> fileNames = new HashSet<String>();
            if (includeFirst) {
                Set<String> files = fileNode.project.getSourceFiles();
                fileNames.addAll(files);
            }
            if (includeSecond) {
                Set<String> files = fileNode.project.getTestFiles();
                fileNames.addAll(files);
            }
            java.util.List sourceFiles = SourceFileUtil.collectSourceFiles(fileNames, null);
            // Entries are joined with File.pathSeparator, which is ':' on Unix and ';' on Windows.
            result = StringUtils.join(sourceFiles, File.pathSeparator);
        }
        return result;
    }
}
