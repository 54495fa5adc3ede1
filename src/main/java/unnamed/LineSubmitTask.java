/*
 * Deferred task that shows a line's result only if its data source is still the active editor when
 * it runs. It passes the end event and the dispatcher's newline, control-key and line state, read
 * at run time, to WindowManager.showResult.
 */
package unnamed;

class LineSubmitTask implements Runnable
{
    final DataSource dataSource;
    final EndEvent endEvent;
    final EditorEventDispatcherImpl outer;
    
    LineSubmitTask(EditorEventDispatcherImpl outer, DataSource s, EndEvent e)
    {
        this.outer = outer;
        this.dataSource = s;
        this.endEvent = e;
    }
    
    public void run()
    {
        if (this.dataSource != this.outer.windowManager.activeEditor)
            return;
        WindowManager.showResult(
            this.outer.windowManager,
            this.endEvent, outer.newlineSent, outer.ctrlDown, outer.line);
    }
}
