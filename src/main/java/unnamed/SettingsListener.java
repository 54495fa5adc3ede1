/*
 * ToggleListener that keeps an ActionPanel2 in step with settings. On each toggle it applies the
 * double-buffering setting to every line view's editor. When the caret is ready and the toggle is
 * on, it also resets the line view backgrounds and refreshes metrics. onAction reapplies the
 * layout.
 */
package unnamed;

class SettingsListener implements ToggleListener {
  final ActionPanel2 panel;

  SettingsListener(ActionPanel2 panel) {
    this.panel = panel;
  }

  public void onToggle(boolean toggle) {
    boolean doubleBuffered = ActionPanel2.debugLayoutForced || Preferences.getUserPrefs().getBoolValue(10);
    // Editors are updated only when the computed value differs from the panel's current one.
    if (panel.debugLayout != doubleBuffered) {
      panel.debugLayout = doubleBuffered;
      for (int i = 0; i < panel.lineViewCount; i++)
        panel.lineViews[i].editor.setDoubleBuffered(panel.debugLayout);
    }

    if (!panel.caretReady) return;

    if (toggle) {
      for (int i = 0; i < panel.lineViewCount; i++)
        panel.lineViews[i].setBackground(panel.glyphRenderer.getUiColor(0));
      panel.refreshMetrics();
    }
  }

  public void onAction() {panel.applyLayout();}
}
