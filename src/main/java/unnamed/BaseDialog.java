/*
 * Builds and runs a settings dialog whose editors are tri-state check boxes: up to 105 option
 * slots, plus 68 text rows for each language. The create methods pick an editor widget from each
 * definition's order code, and layoutRow wraps it in a cell on a grid panel. loadValues copies
 * stored defaults and inherited parent values into the boxes. isChanged compares the boxes back
 * against the preferences, and saveValues writes them into Preferences, calls the subclass's
 * applyValues, then either shows registration or saves the matching project. actionPerformed
 * dispatches button commands to these steps.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JFrame;

import solsavo.tool.SolsaVoDialog;

abstract class BaseDialog extends SolsaVoDialog implements ActionListener {
	/**
	 * Texts used as tab titles, button commands, combo items and a confirm prompt, each built by
	 * decodeString when the class loads.
	 */
	private static String[] encodedStrings = { decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")),
			decodeString(toCharsXored("")) };

	/**
	 * Tab titles take entries 9, 10, 12 and 11, in that order.
	 */
	public String[] tabTitles = { encodedStrings[9], encodedStrings[10], encodedStrings[12], encodedStrings[11] };

	/**
	 * Editors indexed by option number 0..104; a slot stays null until a create method fills it,
	 * and the load, save, compare and refresh loops skip null slots.
	 */
	public TriStateCheckBox[] controls = new TriStateCheckBox[105];

	/**
	 * One row array per language, sized 68 by the constructor and indexed [language][text
	 * definition].
	 */
	public TriStateCheckBox[][] gridControls = new TriStateCheckBox[Preferences.langCount][];

	final Preferences preferences;

	/**
	 * Set while loadValues pushes stored values into the editors, and cleared when it finishes.
	 */
	public boolean loading;

	public boolean modified;

	/**
	 * Plain option entries get a FontComboBox showing the definition's name; text position 2
	 * places the text on the left of the box.
	 */
	public void createLabel(int optionIndex) {
		FontComboBox label = new FontComboBox(Preferences.optionDefs[optionIndex].name);
		this.controls[optionIndex] = new TriStateCheckBox(label);
		label.setHorizontalTextPosition(2);
		label.setMargin(new Insets(0, 0, 0, 0));
		this.controls[optionIndex].setHorizontalTextPosition(2);
	}

	/**
	 * Picks the editor by order code: 1 is a slider, 5 a language choice, 0 an integer field, 2 a
	 * deferred-update editor, 3 and 4 mode combos of kinds 5 and 6, and 6 and 7 three-item index
	 * combos. Any other code wraps a null editor.
	 */
	public void createControl(int optionIndex) {
		ValueField control = null;
		if (Preferences.optionDefs[optionIndex].order == 1) {
			// Order 1 is taken to mean the definition is an IntXmlCodec, so the cast relies on
			// that pairing.
			IntXmlCodec intEntry = (IntXmlCodec) Preferences.optionDefs[optionIndex];
			control = new IntSlider(intEntry.defaultValue, intEntry.maxValue, intEntry.defaultValue);
		} else if (Preferences.optionDefs[optionIndex].order == 5) {
			control = new ChoiceGroupPanel(Preferences.languageCodes, false);
		} else if (Preferences.optionDefs[optionIndex].order == 0) {
			control = new IntTextField(4, Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 2) {
			control = new DeferredUpdateListener(this);
		} else if (Preferences.optionDefs[optionIndex].order == 3) {
			control = new ModeComboBox(5, Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 4) {
			control = new ModeComboBox(6, Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 6) {
			IndexComboBox combo = new IndexComboBox(Preferences.optionDefs[optionIndex].name);
			combo.addItem(encodedStrings[19]);
			combo.addItem(encodedStrings[18]);
			combo.addItem(encodedStrings[21]);
			control = combo;
		} else if (Preferences.optionDefs[optionIndex].order == 7) {
			IndexComboBox combo = new IndexComboBox(Preferences.optionDefs[optionIndex].name);
			combo.addItem(encodedStrings[17]);
			combo.addItem(encodedStrings[18]);
			combo.addItem(encodedStrings[20]);
			control = combo;
		}
		this.controls[optionIndex] = new TriStateCheckBox(control);
		this.controls[optionIndex].setHorizontalTextPosition(2);
	}

	/**
	 * Order 1 gets an EditableField and order 0 a ValueTextField, both 4 columns wide; other codes
	 * wrap a null editor.
	 */
	public void createSimpleControl(int optionIndex) {
		ValueTextField control = null;
		if (Preferences.optionDefs[optionIndex].order == 1) {
			control = new EditableField(4, Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 0) {
			control = new ValueTextField(4, Preferences.optionDefs[optionIndex].name);
		}
		this.controls[optionIndex] = new TriStateCheckBox(control);
		this.controls[optionIndex].setHorizontalTextPosition(2);
	}

	/**
	 * Order 4 loads the font family names before filling its combo. Orders 12 to 14 list the
	 * charsets from CharsetUtil. Bit 0x2 of the definition's index makes the chosen editor
	 * editable.
	 */
	public void createOption(int optionIndex) {
		ValueField control = null;
		if (Preferences.optionDefs[optionIndex].order == 1) {
			control = new ReadOnlyTextField(Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 4) {
			Preferences.loadFontNames();
			AutoCompleteComboBox combo = new AutoCompleteComboBox(Preferences.optionDefs[optionIndex].name);
			for (String familyName : Preferences.fontFamilyNames)
				combo.addItem(familyName);
			control = combo;
		} else if (Preferences.optionDefs[optionIndex].order == 5) {
			control = new TextValueField(3, 10, Preferences.optionDefs[optionIndex].name);
		} else if (Preferences.optionDefs[optionIndex].order == 9) {
			// Option 92 is the only one that gets the second flag set.
			control = new FileSettingsEditor(false, (optionIndex == 92), isDisabled());
		} else if (Preferences.optionDefs[optionIndex].order == 11) {
			control = new FileSettingsEditor(true, false, isDisabled());
		} else if ((Preferences.optionDefs[optionIndex].order == 12) || (Preferences.optionDefs[optionIndex].order == 13)
				|| (Preferences.optionDefs[optionIndex].order == 14)) {
			AutoCompleteComboBox combo = new AutoCompleteComboBox(Preferences.optionDefs[optionIndex].name);
			Charset defaultCharset;
			// The charset to mark depends on the order: 13 uses the preferred charset, 14 the
			// secondary one, and 12 the platform default.
			if (Preferences.optionDefs[optionIndex].order == 13)
				defaultCharset = CharsetUtil.getPreferredCharset();
			else if (Preferences.optionDefs[optionIndex].order == 14) {
				defaultCharset = CharsetUtil.getSecondaryCharset();
			} else {
				defaultCharset = Charset.defaultCharset();
			}
			for (CharsetOption charsetOption : (List<CharsetOption>) CharsetUtil.getOptions()) {
				Charset cs = charsetOption.getCharset();
				// An option with no Charset adds one fixed entry and skips the naming below.
				if (cs == null) {
					combo.addItem(encodedStrings[13]);
					continue;
				}
				String displayName = cs.displayName();
				// Charsets whose display name starts with a fixed prefix are left out of the list.
				if (displayName.startsWith(encodedStrings[16]))
					continue;
				String name = cs.name();
				boolean isDefault = cs.equals(defaultCharset);
				String text;
				// Item text is the display name, with the canonical name added when the two
				// differ, plus a marker when this charset is the default.
				if (name.equals(displayName)) {
					text = displayName;
				} else {
					text = displayName + encodedStrings[15] + name + "";
				}
				if (isDefault)
					text = text + encodedStrings[14];
				combo.addItem(text);
			}
			control = combo;
		}
		this.controls[optionIndex] = new TriStateCheckBox(control);
		this.controls[optionIndex].setHorizontalTextPosition(2);
		if ((Preferences.optionDefs[optionIndex].index & 0x2) != 0)
			control.setEditable(true);
	}

	/**
	 * Grid editors are 10 columns wide by default.
	 */
	public void createGridControl(int rowIndex, int langIndex) {
		createCell(rowIndex, langIndex, 10);
	}

	/**
	 * Builds the editor for text definition rowIndex in language langIndex's row. Order 1 gives a
	 * text field, 2 a three-item combo, 5 a text value field and 7 a path control. Bit 0x2 of the
	 * index makes the editor editable.
	 */
	public void createCell(int rowIndex, int langIndex, int columns) {
		ValueField editor = null;
		if (Preferences.textDefs[rowIndex].order == 1) {
			editor = new ReadOnlyTextField(columns, Preferences.textDefs[rowIndex].name);
		} else if (Preferences.textDefs[rowIndex].order == 2) {
			AutoCompleteComboBox combo = new AutoCompleteComboBox(Preferences.textDefs[rowIndex].name);
			combo.addItem(encodedStrings[6]);
			combo.addItem(encodedStrings[8]);
			combo.addItem(encodedStrings[7]);
			editor = combo;
		} else if (Preferences.textDefs[rowIndex].order == 5) {
			editor = new TextValueField(3, 10, Preferences.textDefs[rowIndex].name);
		} else if (Preferences.textDefs[rowIndex].order == 7) {
			editor = new PathControl(this, Preferences.textDefs[rowIndex].name);
		}
		this.gridControls[langIndex][rowIndex] = new TriStateCheckBox(editor);
		if ((Preferences.textDefs[rowIndex].index & 0x2) != 0)
			editor.setEditable(true);
	}

	/**
	 * Label-only grid entry that shows the text definition's name, with its text on the left.
	 */
	public void createGridLabel(int rowIndex, int langIndex) {
		FontComboBox label = new FontComboBox(Preferences.textDefs[rowIndex].name);
		this.gridControls[langIndex][rowIndex] = new TriStateCheckBox(label);
		label.setHorizontalTextPosition(2);
		this.gridControls[langIndex][rowIndex].setHorizontalTextPosition(2);
	}

	/**
	 * Lays out options from startIndex up to but not including endIndex. Each row gets its offset
	 * from startIndex, and the range size as total: 10..14 gives offsets 0-3 with total 4.
	 */
	public void addOptionRows(GBLPanel panel, int startIndex, int endIndex, boolean hasGroup,
			ConversionComboBox binder) {
		for (int i = startIndex; i < endIndex; i++)
			layoutRow(panel, i - startIndex, i, endIndex - startIndex, hasGroup, binder);
	}

	/**
	 * Same as addOptionRows, but for an explicit list of option numbers, with offsets taken from
	 * list positions.
	 */
	public void layoutRows(GBLPanel panel, int[] indices, boolean hasGroup, ConversionComboBox binder) {
		for (int i = 0; i < indices.length; i++) {
			layoutRow(panel, i, indices[i], indices.length, hasGroup, binder);
		}
	}

	public void layoutRow(GBLPanel panel, int offset, int optionIndex, int total, boolean hasGroup,
			ConversionComboBox binder) {
		GBLPanel cell;
		int extraFlags = 0;
		// Flag 512 goes to offsets 0 and 1, but only when hasGroup is set.
		if (offset < 2 && hasGroup) {
			extraFlags |= 512;
		}
		// Flag 1024 goes to every offset before the last pair. For total 5 the bound is 5 + 1 - 2
		// = 4, so offsets 0-3 get it and offset 4 does not; for total 4 the bound is 2.
		if (offset < total + total % 2 - 2) {
			extraFlags |= 1024;
		}
		// Plain option entries get a single editor cell spanning two columns. Int and double
		// definitions get a cell with a right-aligned name label beside the editor.
		boolean isEmptyEditor = true;
		if (Preferences.optionDefs[optionIndex] instanceof OptionEntry) {
			createLabel(optionIndex);
			isEmptyEditor = false;
		} else if (Preferences.optionDefs[optionIndex] instanceof IntXmlCodec) {
			createControl(optionIndex);
		} else if (Preferences.optionDefs[optionIndex] instanceof DoubleOptionDef) {
			createSimpleControl(optionIndex);
		}
		if (isEmptyEditor) {
			cell = new GBLPanel();
			cell.addLabel(Preferences.optionDefs[optionIndex].name, 0x4022 | extraFlags).setHorizontalAlignment(4);
			cell.add(this.controls[optionIndex].getEditorComponent(), 0x418A | extraFlags);
			cell.finish();
		} else {
			cell = new GBLPanel();
			cell.add(this.controls[optionIndex].getEditorComponent(), 0x4188 | extraFlags, 2);
			cell.finish();
		}
		panel.add(cell, 17800);
		this.controls[optionIndex].setHorizontalTextPosition(2);
		// The two flag values differ only in the low bit, which is set for odd offsets and for the
		// final row.
		if ((offset & 0x1) == 1 || offset == total - 1) {
			panel.add(this.controls[optionIndex], 0x8081 | extraFlags);
		} else {
			panel.add(this.controls[optionIndex], 0x8080 | extraFlags);
		}
		// Editors that implement LabelBindable are registered with the binder, when one is given.
		if (binder != null && this.controls[optionIndex].getEditorComponent() instanceof LabelBindable) {
			binder.bindEntry((LabelBindable) this.controls[optionIndex].getEditorComponent());
		}
	}

	/**
	 * Close operation 0 makes the window ignore close requests on its own, leaving them to the
	 * WindowClosingAdapter. Each language row gets its 68 slots here, before any create method
	 * fills them.
	 */
	BaseDialog(Preferences preferences, JFrame owner) {
		super(owner, false);
		this.preferences = preferences;
		for (int i = 0; i < Preferences.langCount; i++)
			this.gridControls[i] = new TriStateCheckBox[68];
		setDefaultCloseOperation(0);
		addWindowListener(new WindowClosingAdapter(this));
	}

	/**
	 * Packs only on first show and recentres on the owner each time. After the window appears it
	 * reloads all values and calls onShown. Hiding tells the window host, if any, that the dialog
	 * is no longer showing.
	 */
	@Override
	public void setVisible(boolean show) {
		if (show) {
			if (!isVisible()) {
				pack();
			}
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(show);
		if (show) {
			reset(true);
			onShown();
		} else if (this.preferences.windowHost != null) {
			this.preferences.windowHost.setDialogShowing(false);
		}
	}

	/**
	 * Commands are matched against fixed texts. One runs onOk and stops. One reloads the values.
	 * Two save when anything changed, and the second of those also hides the dialog. Another runs
	 * onCancel.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(encodedStrings[1])) {
			onOk();
			return;
		}
		if (command.equals(encodedStrings[2])) {
			reset(false);
			onShown();
		}
		if ((command.equals(encodedStrings[0]) || command.equals(encodedStrings[4])) && isChanged()) {
			// Option 83 is read before and after saving, so the dialog is repacked only when that
			// value changed under the first save command.
			int tabStopBefore = this.preferences.getIntValue(83);
			saveValues();
			if (tabStopBefore != this.preferences.getIntValue(83) && command.equals(encodedStrings[0])) {
				pack();
			}
		}
		if (command.equals(encodedStrings[4])) {
			setVisible(false);
		}
		if (command.equals(encodedStrings[3])) {
			onCancel();
		}
	}

	public void onShown() {
	}

	/** The settings changed while the dialog shows: its controls show them anew. */
	public void onVisibilityChanged(boolean visible) {
		// A false argument does nothing; true reloads every language.
		if (visible)
			loadValues(-1);
	}


	public abstract void onOk();

	/**
	 * With unsaved changes the user must confirm before the dialog hides; declining leaves it
	 * open.
	 */
	public void onCancel() {
		if (isChanged() && !Dialogs.confirmYesNo(this, encodedStrings[5]))
			return;
		setVisible(false);
	}

	/**
	 * Copies each non-null editor's value and selection into the preferences arrays, grid rows
	 * first, then options. This happens before applyValues, so the subclass sees the new values.
	 */
	public void saveValues() {
		int i;
		for (i = 0; i < Preferences.langCount; i++) {
			for (int j = 0; j < 68; j++) {
				if (this.gridControls[i][j] != null) {
					this.preferences.langDefaults[i][j] = this.gridControls[i][j].getValue();
					this.preferences.langIsDefault[i][j] = this.gridControls[i][j].isSelected();
				}
			}
		}
		for (i = 0; i < 105; i++) {
			if (this.controls[i] != null) {
				this.preferences.defaultValues[i] = this.controls[i].getValue();
				this.preferences.isDefault[i] = this.controls[i].isSelected();
			}
		}
		applyValues();
		// Embedded preferences show registration instead of saving. Otherwise the project holding
		// these settings is saved, if one is found.
		if (this.preferences.isEmbedded()) {
			WindowManager.getInstance().showRegistration();
		} else {
			Project project = Project.findBySettings(this.preferences);
			if (project != null)
				project.save();
		}
	}

	public abstract void applyValues();

	/**
	 * The force flag is not used; every reset reloads all languages.
	 */
	public void reset(boolean force) {
		loadValues(-1);
	}

	/**
	 * langIndex -1 reloads every language, while 0 or more reloads only that language through the
	 * break below; options are reloaded either way. Each box gets its selection state and its
	 * unselected value from the stored defaults. Its selected value comes from the parent settings
	 * when a parent exists, else from the definition's built-in value.
	 */
	public void loadValues(int langIndex) {
		int i;
		this.loading = true;
		for (i = (langIndex >= 0) ? langIndex : 0; i < Preferences.langCount; i++) {
			for (int j = 0; j < 68; j++) {
				if (this.gridControls[i][j] != null) {
					this.gridControls[i][j].setSelected(this.preferences.langIsDefault[i][j]);
					this.gridControls[i][j].setUnselectedValue(this.preferences.langDefaults[i][j]);
					Object v = Preferences.textDefs[j].value;
					if (this.preferences.parent != null)
						v = this.preferences.parent.langValues[i][j];
					this.gridControls[i][j].setSelectedValue(v);
				}
			}
			if (langIndex >= 0)
				break;
		}
		for (i = 0; i < 105; i++) {
			if (this.controls[i] != null) {
				this.controls[i].setUnselectedValue(this.preferences.defaultValues[i]);
				this.controls[i].setSelected(this.preferences.isDefault[i]);
				Object v = Preferences.optionDefs[i].value;
				if (this.preferences.parent != null)
					v = this.preferences.parent.currentValues[i];
				this.controls[i].setSelectedValue(v);
			}
		}
		this.loading = false;
	}

	/**
	 * Returns true at the first non-null editor whose value or selection differs from the stored
	 * one. Each getValue must return non-null, since equals is called on it.
	 */
	public boolean isChanged() {
		int i;
		for (i = 0; i < Preferences.langCount; i++) {
			for (int j = 0; j < 68; j++) {
				if (this.gridControls[i][j] != null) {
					if (!this.gridControls[i][j].getValue().equals(this.preferences.langDefaults[i][j]))
						return true;
					if (this.gridControls[i][j].isSelected() != this.preferences.langIsDefault[i][j])
						return true;
				}
			}
		}
		for (i = 0; i < 105; i++) {
			if (this.controls[i] != null) {
				if (!this.controls[i].getValue().equals(this.preferences.defaultValues[i]))
					return true;
				if (this.controls[i].isSelected() != this.preferences.isDefault[i])
					return true;
			}
		}
		return false;
	}

	/**
	 * Updates only the selected values from the parent or the definitions, leaving stored defaults
	 * and selection states as they are.
	 */
	public void refreshChoices() {
		int i;
		for (i = 0; i < 105; i++) {
			if (this.controls[i] != null) {
				Object v = Preferences.optionDefs[i].value;
				if (this.preferences.parent != null)
					v = this.preferences.parent.currentValues[i];
				this.controls[i].setSelectedValue(v);
			}
		}
		for (i = 0; i < Preferences.langCount; i++) {
			for (int j = 0; j < 68; j++) {
				if (this.gridControls[i][j] != null) {
					Object v = Preferences.textDefs[j].value;
					if (this.preferences.parent != null)
						v = this.preferences.parent.langValues[i][j];
					this.gridControls[i][j].setSelectedValue(v);
				}
			}
		}
	}

	/**
	 * Always false, so every FileSettingsEditor built here is enabled.
	 */
	private boolean isDisabled() {
		return false;
	}

	public void onClosed() {
	}

	/**
	 * A one-character input has that character XORed with 0x4D; any other length passes through
	 * unchanged.
	 */
	private static char[] toCharsXored(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x4D);
		return chars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, then
	 * interns the resulting string.
	 */
	private static String decodeString(char[] chars) {
		int len = chars.length;
		char[] res = chars;
		for (int idx = 0; len > idx; idx++) {
			char ch = res[idx];
			int key;
			switch (idx % 5) {
			default:
				key = 77;
				break;
			case 0:
				key = 85;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 45;
				break;
			}
			res[idx] = (char) (ch ^ key);
		}
		return (new String(res)).intern();
	}

}
