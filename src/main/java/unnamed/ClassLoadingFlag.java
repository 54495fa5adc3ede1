package unnamed;

/**
 * Options of an evaluation: load classes in the target when they are not loaded yet, check
 * access to private and protected members, and the modes in which the evaluator runs.
 */
public enum ClassLoadingFlag {
    FORCE_CLASS_LOADING, ACCESS_CHECKING, FULL, METHOD_ARGUMENT, VARARGS
}
