package unnamed;

import java.awt.datatransfer.Transferable;

/**
 * A source of a transferable object that can be cleared.
 */
public interface TransferSource {

	/**
	 * Gets the transferable object of this source.
	 *
	 * @return The transferable object
	 */
	public abstract Transferable getTransferable();

	/**
	 * Clears this source.
	 */
	public abstract void clear();

}
