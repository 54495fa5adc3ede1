/*
 * Forwards the result event to the owner's onSelectionChanged only if the source it was created
 * for is still the owner's current debugSession, so events from a replaced session are dropped.
 */
package unnamed;

class GuardedRunnable implements Runnable
  {
    final DataSource source;
    final ResultEvent event;
    final ExecutionEventHandler outer;

    GuardedRunnable(ExecutionEventHandler initEvent, DataSource initAnimation, ResultEvent initResult)
    {
      this.outer = initEvent;
      this.source = initAnimation;
      this.event = initResult;
    }

    public void run() {
      if (this.source == this.outer.owner.debugSession)
        this.outer.owner.onSelectionChanged(this.event);
    }
  }
