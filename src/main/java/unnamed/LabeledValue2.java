package unnamed;

public class LabeledValue2 implements Declaration {
    private String text;
    private ParseContext source;

    public LabeledValue2(String text, ParseContext source) {
        this.text = text;
        this.source = source;
    }

    public int getWidth() {
        return 308;
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int getX() {
        return source.getX();
    }

    public int getY() {
        return 0;
    }

    public String format(char[] chars) {
        return text;
    }
}
