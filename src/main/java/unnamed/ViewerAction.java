package unnamed;

import solsavo.Viewer;

public interface ViewerAction {
  /**
   * Handles an event that occurs on a viewer.
   *
   * @param viewer Viewer that originated the event.
   * @param eventKey Identifier for the event
   */
  public void onViewerEvent(Viewer viewer, int eventKey);
}
