package unnamed;

import java.awt.Dimension;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

// Allows item to be shown depending upon "mask" settings.
public class MaskedMenuItem extends JMenuItem implements Accelerated
{
	private int mask;
	private boolean hidden;

	// key codes of 0 mean no keystroke
	public MaskedMenuItem(String text)
	{
		this(0xffff, text, (char)0, null, 0, 0, null);
	}

	public MaskedMenuItem(String text, char mnemonic)
	{
		this(0xffff, text, mnemonic, null, 0, 0, null);
	}

	public MaskedMenuItem(int pmask, String text)
	{
		this(pmask, text, (char)0, null, 0, 0, null);
	}

	public MaskedMenuItem(String text, String tip)
	{
		this(0xffff, text, (char)0, null, 0, 0, tip);
	}

	public MaskedMenuItem(
		int pmask, String text, char mnemonic,
		String longDescription, int keyCode, int modifierMask,
		String command)
	{
		super(text);
		mask = pmask;
		if (mnemonic != 0)
			setMnemonic(mnemonic);
		if (longDescription != null)
			setToolTipText(longDescription);
		if (keyCode > 0)
			setAccelerator(KeyStroke.getKeyStroke(
				keyCode, modifierMask));
		if (command != null)
			setActionCommand(command);
	}

	public void setMask(int pmask)
	{
		mask = pmask;
	}

	public int getMask()
	{
		return mask;
	}

	// updates visibility state depending upon mask
	// and argument...
	public void updateVisibility(int argument)
	{
		hidden = ((argument & mask) == 0);
	}

	// hidden items report themselves invisible
	public boolean isVisible()
	{
		return !hidden && super.isVisible();
	}

	// hidden items report themselves disabled
	public boolean isEnabled()
	{
		return !hidden && super.isEnabled();
	}

	// override so that if we're invisible, preferred
	// size is zero
	public Dimension getPreferredSize()
	{
		if (isVisible() == false)
			return new Dimension(0, 0);
		return super.getPreferredSize();
	}

	public void setLevel(int level)
	{
		setMask(level);
	}

	public int getLevel()
	{
		return getMask();
	}

	public void setCount(int count)
	{
		updateVisibility(count);
	}
}
