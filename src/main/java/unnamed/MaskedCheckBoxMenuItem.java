/*
 * Check-box menu item that hides and disables itself when a flag word shares no bit with its mask.
 * applyFlags stores that outcome, and the overridden isVisible and isEnabled combine it with
 * Swing's own state. The shorter constructors use mask 65535, which matches any flag word with a
 * bit in its low 16 bits. setLevel and getLevel read and write the mask, and setCount behaves like
 * applyFlags.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class MaskedCheckBoxMenuItem extends JCheckBoxMenuItem implements Accelerated {

	private int mask;
	private boolean hidden;

	public MaskedCheckBoxMenuItem(String text, boolean state) {
		// Mnemonic 0, a null tip, key code 0 and a null command make the full constructor skip
		// each of those settings.
		this(65535, text, (char) 0, null, state, 0, 0, null);
	}

	public MaskedCheckBoxMenuItem(String text, char mnemonic, boolean state) {
		this(65535, text, mnemonic, null, state, 0, 0, null);
	}

	public MaskedCheckBoxMenuItem(int mask, String text, boolean state) {
		this(mask, text, (char) 0, null, state, 0, 0, null);
	}

	public MaskedCheckBoxMenuItem(int mask, String text, char mnemonic, String tip, boolean state,
			int acceleratorKeyCode, int acceleratorModifiers, String actionCommand) {
		super(text, state);
		this.mask = mask;
		if (mnemonic != 0) {
			setMnemonic(mnemonic);
		}
		if (tip != null) {
			setToolTipText(tip);
		}
		if (acceleratorKeyCode > 0) {
			setAccelerator(KeyStroke.getKeyStroke(acceleratorKeyCode, acceleratorModifiers));
		}
		if (actionCommand != null) {
			setActionCommand(actionCommand);
		}
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public int getMask() {
		return mask;
	}

	/**
	 * For example, with mask 0b0110, options 0b0100 keep the item shown, while options 0b1001 hide
	 * it.
	 */
	public void applyFlags(int allOptions) {
		// Set item's visibility and enabled state.
		hidden = (allOptions & mask) == 0;
	}

	public void setLevel(int level) {
		setMask(level);
	}

	public int getLevel() {
		return getMask();
	}

	public void setCount(int count) {
		applyFlags(count);
	}

	public boolean isVisible() {
		return !hidden && super.isVisible();
	}

	public boolean isEnabled() {
		return !hidden && super.isEnabled();
	}

}
