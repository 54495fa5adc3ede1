package unnamed;

public class LoadException extends Exception {
	/**
	 * Create a LoadException object.
	 */
	public LoadException(String msg) { 
		super(msg);
	}
}
