/*
 * When run, tells the listener's owner to remove the items described by the stored event.
 */
package unnamed;

class EntryRunnable2 implements Runnable {
    final ItemsEvent pfhe;
    final ModelListener pfhmi;
    EntryRunnable2(final ModelListener pfhmi, final ItemsEvent pfhe) {
        this.pfhmi = pfhmi;
        this.pfhe = pfhe;
    }
    public void run () {
        pfhmi.owner.removeItems(pfhe);
    }
}
