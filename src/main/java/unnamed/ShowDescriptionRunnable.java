/*
 * Runnable that, when run, builds a DocumentWindow for the labelled value wrapped in a ValueImpl,
 * passes the description to it and opens it.
 */
package unnamed;

class ShowDescriptionRunnable implements Runnable {
    final LabelledValue labelledValue;
    final String description;
    final DebugSession owner;

    ShowDescriptionRunnable(DebugSession owner, LabelledValue labelledValue, String description) {
        this.owner = owner;
        this.labelledValue = labelledValue;
        this.description = description;
    }

    public void run() {
        DocumentWindow window = new DocumentWindow(owner, null, new ValueImpl(labelledValue.value), null, description, null, null);
        window.setOpen(true);
    }
}
