/*
 * Bridges an exec listener to a post-exec action. Each handlePostExec call hands the context fixed
 * at construction, together with the incoming data, to postAction.execute.
 */
package unnamed;

import solsavo.tool.PostExecAction;
import solsavo.tool.PostExecData;

class PostExecNotifier implements ExecListener {

    final PostExecAction postAction;
    final ProjectActionContext context;
    
    PostExecNotifier(final ProjectActionContext context, final PostExecAction postAction) {
        super();
        this.context = context;
        this.postAction = postAction;
    }
    
    public void handlePostExec(final PostExecData data) {
        this.postAction.execute(this.context, data);
    }
}
