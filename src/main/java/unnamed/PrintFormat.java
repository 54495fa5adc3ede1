package unnamed;

/** How a text is printed or exported. */
public enum PrintFormat {
    /** Through the Java printing service, with a page dialog. */
    PRINT_JAVA,
    /** As PostScript sent to a printer. */
    PRINT_POSTSCRIPT,
    /** As a PostScript file. */
    PRINT_PS_FILE,
    /** As an RTF file. */
    PRINT_RTF,
    /** As a job file for the Windows print helper. */
    PRINT_WIN
}
