/*
 * When run, makes the frame entry's view lay out its right side; run never reads the stored
 * manager.
 */
package unnamed;

class AssemblyRunnable implements Runnable
{
  final FrameEntry entry;
  final WindowManager manager;

  AssemblyRunnable(WindowManager initTransferable, 
      FrameEntry initEntry)
  {
    this.manager = initTransferable;
    this.entry = initEntry;
  }

  public void run() {
    this.entry.view.layoutRight();
  }
}
