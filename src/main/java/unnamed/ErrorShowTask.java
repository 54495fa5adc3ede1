/*
 * When run, passes its stored message event to ListCardPanel.update for the dispatcher's list card
 * panel.
 */
package unnamed;

class ErrorShowTask implements Runnable {
    final MessageEvent event;
    final EventDispatcher dispatcher;

    ErrorShowTask(EventDispatcher dispatcher, MessageEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    public void run() {
        ListCardPanel.update(this.dispatcher.listCardPanel, this.event);
    }
}
