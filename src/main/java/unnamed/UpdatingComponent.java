package unnamed;

class UpdatingComponent extends HistoryComboBox {

	final ExportOptionsPanel owner;

	UpdatingComponent(ExportOptionsPanel pOwner, boolean editable, String pMaxValue) {
		// owner is set first because the super constructor may already call updateUI
		owner = pOwner;
		super(editable, pMaxValue);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		ExportOptionsPanel.notifyUiUpdate(owner, this);
	}
}
