/*
 * Builds a non-modal dialog for an expression and a scope, with one text field per name from the
 * host's scope resolver. With a BreakpointEditor model, it is prefilled from that model. With a
 * null model, it gets other titles and labels and a confirm button. The first show builds and lays
 * out the dialog, and later shows only refill it from the model and redisplay it. The static
 * accessors let listener and refresher classes reach the private state, and requestScope schedules
 * a ScopeRefresher on the host's data source.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.jgrdi.Scope;

class ScopeDialog {
	private BreakpointEditor model;
	private JDialog dialog;
	private JTextField commentField;
	private JTextField[] fields;
	private JButton confirmButton;
	final DropTargetHost host;
	/**
	 * Eleven labels decoded once at class load; show picks titles, labels, the tooltip and button
	 * texts by these indexes.
	 */
	private static String[] strings = new String[]{(new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern()};

	ScopeDialog(DropTargetHost host, BreakpointEditor model) {
		this.host = host;
		this.model = model;
	}

	public void show(Component parent) {
		// Reuses the built dialog, so the set of fields stays as it was at the first build even if
		// the resolver's names change later; only dispose forces a rebuild.
		if (this.dialog != null) {
			if (this.model != null) {
				if (this.commentField != null) {
					this.commentField.setText(this.model.getExpression());
				}

				this.fillFields(this.model.getScope());
			}

			this.dialog.setVisible(true);
		} else {
			this.dialog = SolsaVoDialog.createDialog(parent, false);
			// The value 1 is WindowConstants.HIDE_ON_CLOSE, so closing only hides the dialog and
			// the next show can reuse it.
			this.dialog.setDefaultCloseOperation(1);
			this.dialog.setTitle(this.model == null ? strings[2] : strings[3]);
			Container contentPane = this.dialog.getContentPane();
			GBLPanel panel = new GBLPanel();
			JToggleButton pinButton = new DualIconToggleButton(null, IconLoader.getIcon(IconName.PIN), false, strings[4]);
			pinButton.setToolTipText(strings[5]);
			pinButton.setMargin(new Insets(0, 0, 0, 0));
			panel.add(pinButton, 33281);
			String label = strings[8];
			panel.addLabel(label, 1027);
			this.commentField = new DroppableTextArea(true, label);
			if (this.model != null) {
				this.commentField.setText(this.model.getExpression());
			}

			panel.add(this.commentField, 3);
			panel.addLabel(this.model == null ? strings[6] : strings[1], 1035);
			GBLPanel fieldPanel = new GBLPanel();
			fieldPanel.setBorder(BorderFactory.createEtchedBorder());
			panel.add(fieldPanel, 3);
			if (this.model == null) {
				// Only a dialog without a model gets the confirm button, and it starts enabled
				// only if the host had a data source when the dialog was built.
				this.confirmButton = fieldPanel.addButton(strings[7], 513, new DelegatingActionListener2(this));
				this.confirmButton.setEnabled(this.host.dataSource != null);
			}

			List fieldNames = this.host.scopeResolver.names();
			// With a single scope name, no per-field label is added and the field takes a decoded
			// generic name instead of the resolver's name.
			this.fields = new NamedTextField[fieldNames.size()];

			for(int index = 0; index < this.fields.length; ++index) {
				// With a model, only the first field and its label get the extra 512 layout flag.
				boolean firstEditable = this.model != null && index == 0;
				int flags = firstEditable ? 512 : 0;
				String fieldName;
				if (this.fields.length > 1) {
					fieldName = (String)fieldNames.get(index);
					fieldPanel.addLabel(fieldName, 16384 | flags);
				} else {
					fieldName = strings[1];
				}

				this.fields[index] = new NamedTextField(30, fieldName);
				fieldPanel.add(this.fields[index], 11 | flags);
			}

			fieldPanel.finish();
			// Filled after finish, so the text goes into fields that are already placed.
			if (this.model != null) {
				this.fillFields(this.model.getScope());
			}

			contentPane.add(panel);
			ScopeDialogListener listener = new ScopeDialogListener(this, pinButton);
			panel.addButtonPanel(this.model == null ? strings[0] : strings[9], strings[10], 515, listener);
			this.dialog.pack();
			this.dialog.setLocationRelativeTo(parent);
			this.dialog.setVisible(true);
		}

	}

	private void requestScope() {
		// Without a data source, nothing is scheduled and the fields keep their text.
		if (this.host.dataSource != null) {
			this.host.dataSource.schedule(new ScopeRefresher(this));
		}

	}

	private void fillFields(Scope scope) {
		if (this.fields != null) {
			// A null scope blanks every field. Otherwise description entry i goes to field i, so a
			// description shorter than the field count makes get throw, and extra entries are
			// ignored.
			if (scope == null) {
				JTextField[] fieldArray;
				int count = (fieldArray = this.fields).length;

				for(int index = 0; index < count; ++index) {
					JTextField field = fieldArray[index];
					field.setText("");
				}
			} else {
				List description = scope.getTextDescription();

				for(int index = 0; index < this.fields.length; ++index) {
					this.fields[index].setText((String)description.get(index));
				}
			}

		}
	}

	public void insertText(String text, Scope scope) {
		// Passes the host's current data source, the text, the scope and a free location from the
		// host, and leaves the other arguments null.
		this.host.setData(this.host.dataSource, null, null,
				text, null,
				scope, null, this.host.freeLocation(), null);
	}

	public void dispose() {
		if (this.dialog != null) {
			this.dialog.dispose();
		}

		// Cleared even when already null, so the next show builds the whole dialog again and reads
		// the resolver's current names.
		this.dialog = null;
	}

	/**
	 * The static accessors below expose private members to other classes in the package.
	 */
	static void requestScopeOf(ScopeDialog scopeDialog) {
		scopeDialog.requestScope();
	}

	static JDialog getDialog(ScopeDialog scopeDialog) {
		return scopeDialog.dialog;
	}

	static BreakpointEditor getModel(ScopeDialog scopeDialog) {
		return scopeDialog.model;
	}

	static JTextField getCommentField(ScopeDialog scopeDialog) {
		return scopeDialog.commentField;
	}

	static void fillFieldsOf(ScopeDialog scopeDialog, Scope scope) {
		scopeDialog.fillFields(scope);
	}

	static JTextField[] getFields(ScopeDialog scopeDialog) {
		return scopeDialog.fields;
	}

	static JButton getConfirmButton(ScopeDialog scopeDialog) {
		return scopeDialog.confirmButton;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 80);
		}

		return chars;
	}

	// XOR-decodes an obfuscated string literal.
	private static String decrypt(char[] input) {
		char[] chars;
		int length = (chars = input).length;

		for(int i = 0; i < length; ++i) {
			chars[i] = (char)(chars[i] ^ ScopeDialog.EncryptionConstant.values()[i % 5].key);
		}

		return (new String(chars)).intern();
	}

	private static enum EncryptionConstant {
		KEY_0(107),
		KEY_1(30),
		KEY_2(5),
		KEY_3(17),
		KEY_4(80);

		final int key;

		private EncryptionConstant(int key) {
			this.key = key;
		}
	}
}
