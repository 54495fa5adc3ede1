/*
 * Checked exception whose message goes to Exception and is also kept in its own field.
 */
package unnamed;

class ConfigParseException extends Exception {
	private String message;

	ConfigParseException(String message) {
		super(message);
		this.message = message;
	}
}
