package unnamed;

/**
 * Thrown when an XML settings document does not have the expected content.
 */
public class XmlException extends Exception {
    /**
     * The message is passed unchanged as the exception's detail message.
     */
    public XmlException(String message) {
	super(message);
    }
}
