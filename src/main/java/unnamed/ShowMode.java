package unnamed;

/**
 * Which members the invoke dialog shows ({@link DeclaredScopeKey}): one version of each
 * (the default), all of them, those that can be invoked from the chosen place, or those
 * declared in one class.
 */
public enum ShowMode {
    SHOW_DEFAULT,
    SHOW_ALL,
    SHOW_VISIBLE,
    SHOW_DECLARED_IN
}
