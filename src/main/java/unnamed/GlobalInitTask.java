/*
 * A Runnable that calls EventBus.init when run. The stored panel plays no part in run.
 */
package unnamed;

class GlobalInitTask implements Runnable {
    final ActionPanel2 panel;

    GlobalInitTask(ActionPanel2 actionPanel2) {
        panel = actionPanel2;
    }

    public void run() {
        EventBus.init();
    }
}
