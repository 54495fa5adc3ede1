/*
 * Relays frame state callbacks to a shared Preferences object: start and stop become main and
 * secondary change notices, and each message goes to updateString.
 */
package unnamed;

class ForwardingListener implements FrameStateListener {

	final Preferences preferences;

	ForwardingListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onStart() {
		preferences.notifyMainChange();
	}

	@Override
	public void onStop() {
		preferences.notifySecondaryChange();
	}

	@Override
	public void onMessage(int delta, String name, String value) {
		Preferences.updateString(preferences, delta, name, value);
	}
}
