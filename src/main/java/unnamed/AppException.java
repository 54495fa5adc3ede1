package unnamed;

/** Application-level exception carrying a human-readable message. */
public class AppException extends Exception {
  public AppException(String message) {
    super(message);
  }
}
