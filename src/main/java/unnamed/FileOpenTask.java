/*
 * Runnable that, when run, passes its target, LicenseManager.owner and false to
 * LicenseManager.access$100.
 */
package unnamed;

class FileOpenTask implements Runnable {
    private String target;

    FileOpenTask(String target) {
        this.target = target;
    }

    public void run() {
        LicenseManager.access$100(target, LicenseManager.owner, false);
    }
}
