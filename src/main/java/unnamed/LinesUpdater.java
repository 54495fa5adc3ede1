/*
 * Runnable that passes a captured array of lines, with the owning handler's window manager, to
 * WindowManager.printLines.
 */
package unnamed;

class LinesUpdater implements Runnable {
    public void run() {
        WindowManager.printLines(outer.windowManager, lines);
    }

    LinesUpdater(OutputLinesHandler argumentlistener, String[] as) {
        super();
        outer = argumentlistener;
        lines = as;
    }

    final OutputLinesHandler outer;
    final String lines[];
}
