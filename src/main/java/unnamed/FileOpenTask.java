package unnamed;

class FileOpenTask implements Runnable {
    private String target;

    FileOpenTask(String target) {
        this.target = target;
    }

    public void run() {
        FileOpener.access$100(target, FileOpener.owner, false);
    }
}
