package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

/**
 * A button that has differing tool tip texts depending on its
 * current selected state.
 */
class TooltipButton extends ToggleButton
{
	final WindowManager manager;

	/**
	 * Creates a new tool tip button for the given window manager.
	 */
	TooltipButton(WindowManager manager, ResizableIcon iconOff, ResizableIcon iconOn,
		String sToolTipOff, String sToolTipOn, Component toolTipParent)
	{
		super(iconOff, iconOn, sToolTipOff, sToolTipOn, toolTipParent);
		this.manager = manager;
	}
	
	// Overrides JComponent.
	public String getToolTipText(MouseEvent me)
	{
		if (isSelected())
			return strings[0];
		else
			return strings[1];
	}
	
	private static String[] strings = {
		decrypt(toCharBuffer("")), // 0
		decrypt(toCharBuffer("")), // 1
	};
	
	// The following decode the stored strings.
	
	private static char[] toCharBuffer(String myString) {
		char[] myBuff = myString.toCharArray();
		if (myBuff.length == 1) myBuff[0] ^= 7;
		return myBuff;
	}
	
	private static String decrypt(char[] myBuff) {
		int len = myBuff.length;
		for (int i = 0; i < len; ++i) {
			myBuff[i] ^= (i % 5 == 1) ? 'e' : ((i % 5 == 2) ? '&' : ((i % 5 == 3) ? 'm' : ((i % 5 == 0) ? '&' : 7)));
		}
		return new String(myBuff).intern();
	}
	
}
