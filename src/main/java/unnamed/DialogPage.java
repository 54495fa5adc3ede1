package unnamed;

/**
 * The page an options dialog opens at.
 */
public enum DialogPage
{
    /**
     * Renaming a constant changes what name() returns and what valueOf() accepts.
     */
    LANG,
    CSD,
    FONT,
    COLORS,
    PATH,
    PLUGIN_PATH,
    UML
}
