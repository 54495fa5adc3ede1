package unnamed;

class SettingsListener implements ToggleListener {
  final ActionPanel2 panel;

  SettingsListener(ActionPanel2 panel) {
    this.panel = panel;
  }

  public void onToggle(boolean toggle) {
    boolean doubleBuffered = ActionPanel2.alwaysDoubleBuffered || Preferences.getUserPrefs().getBoolValue(10);
    if (panel.doubleBuffered != doubleBuffered) {
      panel.doubleBuffered = doubleBuffered;
      for (int i = 0; i < panel.paneCount; i++)
        panel.panes[i].content.setDoubleBuffered(panel.doubleBuffered);
    }

    if (!panel.ready) return;

    if (toggle) {
      for (int i = 0; i < panel.paneCount; i++)
        panel.panes[i].setBackground(panel.colors.getColor(0));
      panel.updateView();
    }
  }

  public void onAction() {panel.settingsChanged();}
}
