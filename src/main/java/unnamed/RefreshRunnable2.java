/*
 * Runnable that calls refresh on its LabelPanelOwner each time it runs.
 */
package unnamed;

class RefreshRunnable2 implements Runnable {

    final LabelPanelOwner owner;

    RefreshRunnable2(LabelPanelOwner owner) {
        this.owner = owner;
    }

    public void run() {
        owner.refresh();
    }

}
