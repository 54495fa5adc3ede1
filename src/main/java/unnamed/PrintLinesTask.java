package unnamed;

/**
 * Captures an owner and a set of lines, so that WindowManager.printLines can run later as a
 * Runnable using the owner's window manager.
 */
class PrintLinesTask implements Runnable {
    final String[] lines;
    final OutputLinesHandler owner;

    PrintLinesTask( OutputLinesHandler owner, String[] lines ) {
        this.owner = owner;
        this.lines = lines;
    }

    public void run() {
        WindowManager.printLines( this.owner.windowManager, lines );
    }
}
