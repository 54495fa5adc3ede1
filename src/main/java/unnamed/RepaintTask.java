package unnamed;

/**
 * Runs {@link ActionPanel2#enableDoubleBuffering(boolean)} later on the event thread, after a
 * view found that painting through its buffer failed or was slow.
 */
class RepaintTask implements Runnable {
    final ActionPanel2 panel;
    /**
     * Passed unchanged to enableDoubleBuffering.
     */
    final boolean forced;

    RepaintTask(ActionPanel2 panel, boolean forced) {
        this.panel = panel;
        this.forced = forced;
    }

    public void run() {
        panel.enableDoubleBuffering(forced);
    }
}
