/*
 * Holds a string, its cached length and a position that starts at 0 unless given; null text
 * throws.
 */
package unnamed;

class StringCursor {
    private String text;
    private int length;
    private int position;

    StringCursor(String text) {
        this(text, 0);
    }

    StringCursor(String text, int position) {
        this.text = text;
        length = text.length();
        this.position = position;
    }
}
