/*
 * Holds a text and a count, and its private constructor blocks creation from outside the class.
 */
package unnamed;

final class ParseState {
	private String text;
	private int count;
	
	private ParseState() {
	}
}
