package unnamed;

import flgl.gui_util.GBLPanel;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * The modal dialog of a RecordListDialog that makes or edits one Entry:
 * its full name, simple name and display name. ButtonActionListener2 sets
 * accepted and hides it.
 */
class EntryEditor extends SolsaVoDialog
{
	boolean accepted;
	private final RecordListDialog owner;
	private JTextField fullNameField;
	private JTextField simpleNameField;
	private JTextField displayNameField;

	EntryEditor(RecordListDialog owner)
	{
		// The dialog is modal, so setVisible in edit blocks until the dialog is hidden.
		super(owner, true);
		this.owner = owner;
		GBLPanel panel = new GBLPanel();
		fullNameField = new NamedTextField(30, "");
		panel.add(fullNameField, 0x20b);
		simpleNameField = new NamedTextField(30, "");
		panel.add(simpleNameField, 0x20b);
		displayNameField = new NamedTextField(30, "");
		panel.add(displayNameField, 0x20b);
		panel.addButtonPanel("", "", 515, new ButtonActionListener2(this));
		panel.finish();
		getContentPane().add(panel);
	}

	/**
	 * Shows the dialog filled from entry (empty for null) and returns the
	 * entry made from the fields, or null if it was cancelled or the full
	 * name is empty. A read-only entry stays read-only.
	 */
	Entry edit(Entry entry)
	{
		fullNameField.setText(entry == null ? "" : entry.getFullName());
		simpleNameField.setText(entry == null ? "" : entry.getSimpleName());
		displayNameField.setText(entry == null ? "" : entry.getDisplayName());
		// This is cleared before each showing, so closing the window any other way than accepting
		// counts as cancelled.
		accepted = false;
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
		if (!accepted)
			return null;
		String fullName = fullNameField.getText().trim();
		if (fullName.length() == 0)
			return null;
		// Read-only carries over from the edited entry, and a new entry is never read-only.
		boolean readOnly = entry != null && entry.isReadOnly();
		String simpleName = simpleNameField.getText().trim();
		// With no simple name, the one-argument constructor derives the simple and display names
		// from the full name.
		if (simpleName.length() == 0)
			return new Entry(fullName, readOnly);
		// An empty display name is kept as given here.
		return new Entry(fullName, simpleName, displayNameField.getText().trim(), readOnly);
	}
}
