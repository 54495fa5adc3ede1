package unnamed;

/**
 *  Exception carrying an integer code along with its message.
 *
 *
 */
public class CharsetException extends Exception {
	private int code;

	public CharsetException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
