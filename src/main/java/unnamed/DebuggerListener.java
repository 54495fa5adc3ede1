package unnamed;

/**
 * A listener of the user settings (Preferences.addListener), as the messages
 * window's PanelRefreshListener names it: the settings' FrameStateListener.
 */
interface DebuggerListener extends FrameStateListener {
}
