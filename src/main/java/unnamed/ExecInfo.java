package unnamed;

import java.io.File;

/**
 * What an execution makes from a source file: the generated file, the file
 * to open from it and the options it was made with. {@link OpenFileAction}
 * opens the output when the generated file is current.
 */
public class ExecInfo {
    /** The file the execution generates. */
    final File target;
    /** The file it is generated from. */
    final File source;
    /** The options of the execution. */
    final String options;
    /** The file to open once the target is generated. */
    final File output;

    /**
     * The fields are final and set only here; no argument is checked for null.
     */
    public ExecInfo(File target, File source, String options, File output) {
        this.target = target;
        this.source = source;
        this.options = options;
        this.output = output;
    }
}
