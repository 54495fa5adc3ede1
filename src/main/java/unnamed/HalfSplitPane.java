/*
 * A split pane that moves its divider back to the middle each time its UI is reinstalled while
 * both sides are set.
 */
package unnamed;

import javax.swing.JSplitPane;

class HalfSplitPane extends JSplitPane {

  private HalfSplitPane() {
  }

  HalfSplitPane(AccessMarker marker) {
    this();
  }

  @Override
  public void updateUI() {
    super.updateUI();
    if (getRightComponent() != null && getLeftComponent() != null)
      setDividerLocation(.5);
  }
}
