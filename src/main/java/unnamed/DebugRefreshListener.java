/*
 * Forwards every debug event it receives, unfiltered, to the owning BreakpointEditor's evaluate
 * method.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class DebugRefreshListener
implements DebugListener
{
    final BreakpointEditor owner;

	DebugRefreshListener(BreakpointEditor gridDialog)
	{
		super();
        this.owner = gridDialog;
	}
	
	/* (non-Javadoc)
	 * @see unnamed.DebugListener#process(solsavo.viewer.jgrdi.DebugContext)
	 */
	public void process(DebugContext event)
	{
		this.owner.evaluate(event);
	}
}
