package unnamed;

/** Whether the files a run needs are compiled and up to date. */
class CompileStatus {
    private final boolean upToDate;

    CompileStatus(boolean upToDate) {
        this.upToDate = upToDate;
    }

    /**
     * A null status throws NullPointerException.
     */
    static boolean isUpToDate(CompileStatus status) {
        return status.upToDate;
    }
}
