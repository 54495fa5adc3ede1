/*
 * Refreshes the owner's application, with all four flags false, each time an executable finishes.
 */
package unnamed;

import solsavo.tool.PostExecData;

class PostExecRefresher implements ExecListener {

  final Comparators owner;

  private PostExecRefresher(Comparators owner) {
    this.owner = owner;
  }

  PostExecRefresher(Comparators owner, AccessTag tag) {
    this(owner);
  }

  /** Called when the executable has finished. */
  public void handlePostExec(PostExecData data) {
    owner.app.refresh(false, false, false, false);
  }
}
