/*
 * Defers a file-opening request: the file and seven further arguments are captured when the task
 * is built, and run passes them, with the window manager, to the toolbar holder's openFileAt.
 */
package unnamed;

import java.io.File;

class BackgroundTask implements Runnable {
    private File file;
    private int option;
    private String text;
    private String suffix;
    private int index;
    private int offset;
    private int limit;
    final WindowManager windowManager;

    BackgroundTask(WindowManager windowManager, File file, int option, String text, String suffix, int index, int offset, int limit) {
        this.windowManager = windowManager;
        this.file = file;
        this.option = option;
        this.text = text;
        this.suffix = suffix;
        this.index = index;
        this.offset = offset;
        this.limit = limit;
    }

    public void run() {
        windowManager.getToolbarHolder().openFileAt(file, windowManager, option, text, suffix, index, offset, limit);
        // Dropping the file and text references lets them be collected while the task object lives
        // on; a second run would pass null for both.
        file = null;
        text = null;
    }
}
