package unnamed;

class UpdatingComponent extends HistoryComboBox {

	final ExportOptionsPanel owner;

	UpdatingComponent(ExportOptionsPanel pOwner, boolean editable, String pMaxValue) {
		super(editable, pMaxValue);
		// the super constructor's updateUI came before owner was set
		owner = pOwner;
		ExportOptionsPanel.notifyUiUpdate(owner, this);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		ExportOptionsPanel.notifyUiUpdate(owner, this);
	}
}
