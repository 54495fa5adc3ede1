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
	public void onEvent(int delta, String name, String value) {
		preferences.updateString(delta, name, value);
	}
}
