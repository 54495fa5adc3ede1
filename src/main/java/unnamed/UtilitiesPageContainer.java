package unnamed;

import java.io.File;

/** Checks on the files an execution generates. */
final class UtilitiesPageContainer {

    private UtilitiesPageContainer() {
    }

    /**
     * Whether {@code target} was generated from {@code source} after the
     * source's last change (an execution with other {@code options} makes
     * the same files, so they do not count).
     */
    static boolean isUpToDate(File target, File source, String options) {
        // With no source there is nothing to be newer than. Equal times count as up to date, and a
        // missing target has time 0.
        return source == null || target.lastModified() >= source.lastModified();
    }
}
