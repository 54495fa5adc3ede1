/*
 * Toggle button that shows one of two fixed tooltip strings depending on its selection state. The
 * strings are built once at class load through decodeChars and decodeString, and the mouse event
 * plays no part in which one is returned.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

/**
 * Toggle button whose tooltip text depends on its selection state
 */

class TooltipToggle extends ToggleButton {

	final DropTargetHost window;
	/**
	 * Index 0 is shown while unselected and index 1 while selected.
	 */
	private static String[] tooltips = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	

	/**
	 * The window is only stored here; the remaining arguments go to the superclass unchanged.
	 */
	TooltipToggle(DropTargetHost window, ResizableIcon icon, ResizableIcon selectedIcon, String tooltipId, String tooltipIdSelected, Component buddy) {
		super(icon, selectedIcon, tooltipId, tooltipIdSelected, buddy);
		this.window = window;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (isSelected())
			return tooltips[1];
		else
			return tooltips[0];
	}
	
	private static char[] decodeChars(String raw) { char[] chars = raw.toCharArray(); if (chars.length == 1) chars[0] ^= 109; return chars; }
	private static String decodeString(char[] obs) { char[] chars = obs; for (int i = 0, n = obs.length; i < n; ++i) { switch (i % 5) { case 0: chars[i] ^= 21; break; case 1: chars[i] ^= 74; break; case 2: chars[i] ^= 80; break; case 3: chars[i] ^= 115; break; default: chars[i] ^= 109; } } return new String(chars).intern(); }
	

}
