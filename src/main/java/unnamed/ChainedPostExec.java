/*
 * Acts as one link in a chain of post-execution listeners. It deletes its file, if there is one,
 * and then passes the same data on to the next listener.
 */
package unnamed;

import java.io.File;

import solsavo.tool.PostExecData;

public class ChainedPostExec implements ExecListener {
    private File file;
    private String tag;
    private ExecListener next;

    public ChainedPostExec(File file, String tag, ExecListener next) {
        this.file = file;
        this.tag = tag;
        this.next = next;
    }

    public void handlePostExec(PostExecData data) {
        if (file != null) {
            FileUtil.deleteOrWarn(file, tag);
        }
        if (next != null)
            next.handlePostExec(data);
    }
}
