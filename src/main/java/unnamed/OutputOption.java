package unnamed;

/**
 * Options of a project export ({@link ActionPanel#exportApplet}); the class
 * diagram's export asks for none of them.
 */
public enum OutputOption {
}
