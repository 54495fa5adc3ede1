/*
 * Copies a settings event's text into the DesktopWindow, then has the window apply it.
 */
package unnamed;

class SettingsChangeListener implements ValueListener2 {
	final DesktopWindow window;

	SettingsChangeListener(DesktopWindow desktopWindow) {
		this.window = desktopWindow;
	}

	public void onSettingsChanged(ValueEvent valueEvent) {
		this.window.settingsText = valueEvent.getText();
		this.window.applySettings();
	}
}
