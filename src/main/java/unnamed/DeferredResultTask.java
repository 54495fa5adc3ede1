/*
 * Posts a load outcome to FileLoader: a success stamps the current time as the last load time, and
 * the failed flag is set to the opposite of success.
 */
package unnamed;

class DeferredResultTask implements Runnable
{
  final boolean success;
  final DataLoadTask owner;

  DeferredResultTask(DataLoadTask owner, boolean success)
  {
    this.owner = owner;
    this.success = success;
  }

  public void run()
  {
    if (this.success)
    {
      FileLoader.lastLoadTime = System.currentTimeMillis();
    }
    FileLoader.setLoadFailed(!this.success);
  }
}
