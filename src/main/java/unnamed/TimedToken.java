/*
 * Holder created with the fixed index 5 that also carries a millisecond value.
 */
package unnamed;

public class TimedToken extends IndexHolder {
	private long millis;

	public TimedToken(long millis) {
		super(5);
		this.millis = millis;
	}

	public long getMillis() {
		return this.millis;
	}
}
