/*
 * Forwards every changed list of string pairs to the panel, which rebuilds its menu from them.
 */
package unnamed;

class BookmarkChangeListener implements EventSink {
    // $FF: synthetic field
    final FileBrowserPanel panel;

    BookmarkChangeListener(FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void itemsChanged(StringPair[] items) {
        panel.rebuildMenu(items);
    }
}
