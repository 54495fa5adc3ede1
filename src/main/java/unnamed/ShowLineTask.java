package unnamed;

class ShowLineTask implements Runnable {
    final DataSource dataSource;
    final LineEvent event;
    final LineDispatcher dispatcher;

    ShowLineTask(LineDispatcher dispatcher, DataSource dataSource, LineEvent event) {
        this.dispatcher = dispatcher;
        this.dataSource = dataSource;
        this.event = event;
    }

    public void run() {
        if (this.dataSource != this.dispatcher.controller.activeSource) {
            return;
        }
        WindowManager.showLine(this.dispatcher.controller, this.event, this.dispatcher.newlineSent, this.dispatcher.ctrlDown, this.dispatcher.line);
    }
}
