/*
 * An editable combo box of unit conversions that shows one stored amount per bound entry in
 * whichever unit is selected. Each entry has a SettingsHolder holding its amount and the label
 * last written to it. Edited labels are read back with the previously selected conversion, and
 * after a selection change every entry is rewritten in the new unit. If any edited label is not a
 * number, the selection is reverted with an error dialog, and the reverting flag makes the next
 * onSelectionChanged call return at once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConversionComboBox extends EditableComboBox {
	/**
	 * Maps each bound entry to its SettingsHolder.
	 */
	private Map entries;
	/**
	 * Indices into this array match the item indices added in the constructor.
	 */
	private UnitConversion[] options;
	/**
	 * The conversion the current labels are written in, used to read edits back before a new
	 * selection takes effect.
	 */
	private int lastValidIndex;
	/**
	 * Set just before a revert so the selection change the revert causes is ignored once.
	 */
	private boolean reverting;
	private static String[] encodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

	public ConversionComboBox(UnitConversion[] conversions, String name) {
		super(name);
		this.entries = new HashMap();
		this.options = (UnitConversion[])conversions.clone();

		for(int i = 0; i < this.options.length; ++i) {
			this.addItem(UnitConversion.getLabel(this.options[i]));
		}

		this.lastValidIndex = 0;
		this.reverting = false;
		this.addItemListener(new CheckStateListener(this));
	}

	public void bindEntry(LabelBindable bindable) {
		bindable.bind(this);
		SettingsHolder holder = new SettingsHolder(null);
		this.entries.put(bindable, holder);
	}

	public void unbindEntry(LabelBindable bindable) {
		bindable.bind((ConversionComboBox) null);
		this.entries.remove(bindable);
	}

	// Returns the first entry whose edited text is not a number; otherwise stores all edited values.
	private LabelBindable initListeners() {
		boolean changed = false;
		for(Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			LabelBindable bindable = (LabelBindable)entry.getKey();
			SettingsHolder holder = (SettingsHolder)entry.getValue();
			String label = bindable.getLabel();
			// Only labels that differ from the last written text count as edits; all of them are
			// checked before any is stored, so one bad entry leaves every holder unchanged.
			if(!SettingsHolder.getLabel(holder).equals(label)) {
				changed = true;

				try {
					Double.parseDouble(label);
				} catch (NumberFormatException e) {
					return bindable;
				}
			}
		}

		if(!changed) {
			return null;
		}

		for(Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			LabelBindable bindable = (LabelBindable)entry.getKey();
			SettingsHolder holder = (SettingsHolder)entry.getValue();
			String label = bindable.getLabel();
			if(SettingsHolder.getLabel(holder).equals(label)) {
				continue;
			}

			double value = 0.0D;

			try {
				value = Double.parseDouble(label);
			} catch (NumberFormatException e) {
			}

			// The old conversion applies because the label was typed in that unit. Example: with
			// factor 2 and offset 1, label "9" stores (9+1)/2 = 5.
			double offset = UnitConversion.getOffset(this.options[this.lastValidIndex]);
			SettingsHolder.setAmount(holder, (value + offset) / UnitConversion.getFactor(this.options[this.lastValidIndex]));
			SettingsHolder.setLabel(holder, label);
		}

		return null;
	}

	/**
	 * Returns false when the label is not a number, leaving the holder unchanged; an unchanged
	 * label counts as success.
	 */
	private boolean commitEntry(LabelBindable bindable) {
		SettingsHolder holder = (SettingsHolder)this.entries.get(bindable);
		String label = bindable.getLabel();
		if(SettingsHolder.getLabel(holder).equals(label)) {
			return true;
		} else {
			double value = 0.0D;

			try {
				value = Double.parseDouble(label);
			} catch (NumberFormatException e) {
				return false;
			}

			double offset = UnitConversion.getOffset(this.options[this.lastValidIndex]);
			SettingsHolder.setAmount(holder, (value + offset) / UnitConversion.getFactor(this.options[this.lastValidIndex]));
			SettingsHolder.setLabel(holder, label);
			return true;
		}
	}

	final void onSelectionChanged() {
		if(this.reverting) {
			this.reverting = false;
		} else {
			int selected = this.getSelectedIndex();
			LabelBindable invalid = this.initListeners();
			if(invalid != null) {
				this.reverting = true;
				this.setSelectedIndex(this.lastValidIndex);
				Dialogs.showErrorMessage(this, encodedStrings[0] + invalid.getLabel() + encodedStrings[1]);
			} else {
				// Rewrites each entry from its stored amount in the newly selected unit.
				this.lastValidIndex = selected;

				for(Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
					this.setEntryValue(SettingsHolder.getAmount((SettingsHolder)entry.getValue()), (LabelBindable)entry.getKey());
				}
			}

		}
	}

	/**
	 * The inverse of the read-back, rounded to five decimals. Example: amount 5 with factor 2 and
	 * offset 1 gives 5*2-1 = 9.0, shown as "9.0".
	 */
	public void setEntryValue(double value, LabelBindable bindable) {
		SettingsHolder holder = (SettingsHolder)this.entries.get(bindable);
		SettingsHolder.setAmount(holder, value);
		int selected = this.getSelectedIndex();
		double factor = UnitConversion.getFactor(this.options[selected]);
		double offset = UnitConversion.getOffset(this.options[selected]);
		value = (value * factor - offset) * 100000.0D;
		value = (double) Math.round(value);
		value /= 100000.0D;
		String text = String.valueOf(value);
		bindable.setLabel(text);
		SettingsHolder.setLabel(holder, text);
	}

	public boolean refreshEntry(LabelBindable bindable) {
		return this.commitEntry(bindable);
	}

	/**
	 * An unparsable label yields 0 rather than the stored amount.
	 */
	public double getEntryValue(LabelBindable bindable) {
		return !this.commitEntry(bindable) ? 0.0D : SettingsHolder.getAmount((SettingsHolder)this.entries.get(bindable));
	}

	public void selectOption(int index) {
		this.setSelectedIndex(index);
		// Called directly, in addition to any call that the item listener makes.
		this.onSelectionChanged();
	}

	public int getSelectedOption() {
		return this.getSelectedIndex();
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 127);
		}

		return chars;
	}

	private static String decodeString(char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 127;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
