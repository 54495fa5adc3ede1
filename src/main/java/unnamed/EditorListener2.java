package unnamed;

class EditorListener2 implements FrameStateListener {
	final OptionsDialog owner;

	EditorListener2(OptionsDialog owner0) {
		this.owner = owner0;
	}

	public void onStart() {
		if(OptionsDialog._access$4600(this.owner) == null) {
			return;
		}

		OptionsDialog._access$4600(this.owner).resetState();
		OptionsDialog._access$4600(this.owner).updateStatus();
		OptionsDialog._access$4600(this.owner).updateLayout();
		OptionsDialog._access$4600(this.owner).updateControls();
	}

	public void onStop() {
	}

	public void onMessage(int code, String message, String detail) {
		if(OptionsDialog._access$4600(this.owner) == null) {
			return;
		}

		OptionsDialog._access$4600(this.owner).updateStatus();
		OptionsDialog._access$4600(this.owner).updateControls();
	}
}
