package unnamed;

class GuardedRunnable implements Runnable
  {
    final DataSource source;
    final ResultEvent event;
    final SourceMonitor outer;

    GuardedRunnable(SourceMonitor initEvent, DataSource initAnimation, ResultEvent initResult)
    {
      this.outer = initEvent;
      this.source = initAnimation;
      this.event = initResult;
    }

    public void run() {
      if (this.source == this.outer.owner.activeSource)
        this.outer.owner.handleResult(this.event);
    }
  }
