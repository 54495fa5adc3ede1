/*
 * A deferred task that shows a line for a start event, but only if its data source is still the
 * active editor. It reads the dispatcher's flags and line when it runs, not when it is created.
 */
package unnamed;

class ShowLineTask implements Runnable {
    final DataSource dataSource;
    final StartEvent event;
    final EditorEventDispatcherImpl dispatcher;

    ShowLineTask(EditorEventDispatcherImpl dispatcher, DataSource dataSource, StartEvent event) {
        this.dispatcher = dispatcher;
        this.dataSource = dataSource;
        this.event = event;
    }

    public void run() {
        if (this.dataSource != this.dispatcher.windowManager.activeEditor) {
            return;
        }
        WindowManager.showLine(this.dispatcher.windowManager, this.event, this.dispatcher.newlineSent, this.dispatcher.ctrlDown, this.dispatcher.line);
    }
}
