/*
 * On a viewer event, submits a ViewerDebugListener for that viewer to the editor's host. It
 * ignores the event code and does nothing while the host is null.
 */
package unnamed;

import solsavo.Viewer;

class ViewerEventListener implements ViewerAction {
  ViewerEventListener(BreakpointEditor editor) {this.editor = editor;}
  
  public void onViewerEvent(Viewer controller, int eventCode) {
    DataSource target = this.editor.host;
    if (target == null) {
      return;
    }
    target.submit(new ViewerDebugListener(this, controller));
  }
  
 final BreakpointEditor editor;
}
