package unnamed;

class LinesUpdater implements Runnable {
    public void run() {
        WindowManager.access$10800(outer.outer, lines);
    }

    LinesUpdater(ArgumentListener argumentlistener, String[] as) {
        super();
        outer = argumentlistener;
        lines = as;
    }

    final ArgumentListener outer;
    final String lines[];
}
