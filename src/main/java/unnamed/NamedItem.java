/*
 * Pairs a title, which toString returns, with a separate value returned by getValue.
 */
package unnamed;

class NamedItem {
    NamedItem(String s, String s1) {
        title = s;
        value = s1;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return title;
    }

    private String title;
    private String value;
}
