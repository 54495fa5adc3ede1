/*
 * Declares a source of two action contexts, a primary one and a secondary one.
 */
package unnamed;

import solsavo.tool.ActionContext;

public interface ContextProvider2 {
	public abstract ActionContext getPrimaryContext();

	public abstract ActionContext getSecondaryContext();
}
