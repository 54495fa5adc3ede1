/*
 * Hands each array of string pairs it receives straight to the document window's recent-files
 * list.
 */
package unnamed;

class ArrayForwarder implements EventSink {
    final DocumentWindow window;

    ArrayForwarder(DocumentWindow window) {
        this.window = window;
    }

    public void itemsChanged(StringPair[] arr) {
        this.window.setRecentFiles(arr);
    }
}
