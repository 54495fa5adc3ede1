package solsavo.viewer;

/**
 * A simple wrapper that refreshes the view of a ViewerRoot when run.
 */
class ViewerRootRunnable implements Runnable {
    final ViewerRoot root;

    ViewerRootRunnable(ViewerRoot root) {
        this.root = root;
    }

    public void run() {
        root.refreshView();
    }
}
