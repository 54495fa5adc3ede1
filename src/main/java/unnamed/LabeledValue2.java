/*
 * Declaration carrying fixed text: type 308, zero length, start and end taken from its
 * ParseContext, and format returns the text whatever chars are passed.
 */
package unnamed;

public class LabeledValue2 implements Declaration {
    private String text;
    private ParseContext source;

    public LabeledValue2(String text, ParseContext source) {
        this.text = text;
        this.source = source;
    }

    public int getType() {
        return 308;
    }

    public int getStart() {
        return source.getStart();
    }

    public int getEnd() {
        return source.getEnd();
    }

    public int getLength() {
        return 0;
    }

    public String format(char[] chars) {
        return text;
    }
}
