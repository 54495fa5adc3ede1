package unnamed;

/**
 * Whether a compiled class is up to date with its source, as ClassFileScanner.checkFreshness
 * finds it.
 */
public enum FreshnessStatus {
    OK, OUT_OF_DATE, MISSING, UNEXPECTED_ERROR
}
