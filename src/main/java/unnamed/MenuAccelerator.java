/*
 * Menu entry that also reports an accelerator key and its modifier mask.
 */
package unnamed;

public interface MenuAccelerator
extends MenuEntry {
	public int getAcceleratorModifiers();

	public int getAccelerator();
}
