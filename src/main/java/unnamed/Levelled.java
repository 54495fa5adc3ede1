/*
 * Declares setHighlighted(boolean) on top of Highlightable.
 */
package unnamed;

import solsavo.tool.Highlightable;

public interface Levelled
   extends Highlightable
{
	public abstract void setHighlighted(boolean highlighted);
}
