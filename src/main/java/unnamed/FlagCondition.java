/*
 * Reports cancellation by reading the owning DebugSession's cancelRequested field on every call.
 */
package unnamed;

class FlagCondition implements Cancellable {

	final DebugSession owner;

	FlagCondition(DebugSession owner)
	{
		this.owner = owner;
	}

	public boolean isCancelled()
	{
		return this.owner.cancelRequested;
	}
}
