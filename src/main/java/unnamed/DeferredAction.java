/*
 * Runnable holding one ChangeRecord that, when run, passes it with the listener's enclosing object
 * to WindowManager.access$4000.
 */
package unnamed;

class DeferredAction implements Runnable
{
    final ChangeRecord record;
    final SwingListener outer;
    
    DeferredAction(SwingListener outer, ChangeRecord record)
    {
        this.outer = outer;
        this.record = record;
    }
    
    public void run()
    {
        WindowManager.access$4000(this.outer.outer, this.record);
    }
}
