/*
 * Stack of NodePair entries whose bottom is the root declaration paired with null; push and pop
 * move the top and keep the Dimensions height on the top entry's declaration, and format joins
 * entries with dots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Expression {
    private List entries;
    private Dimensions names;
    private String label;
    private ParseContext extra;

    public Expression(Declaration root) {
        entries = new ArrayList();
        names = new Dimensions(root);
        entries.add(new NodePair(root, null));
    }

    public Expression(Declaration root, String label, ParseContext extra) {
        // Same as the one-argument form plus label and extra, which otherwise stay null.
        entries = new ArrayList();
        names = new Dimensions(root);
        entries.add(new NodePair(root, null));
        this.label = label;
        this.extra = extra;
    }

    public void push(Declaration declaration, Declaration first) {
        names.setHeight(declaration);
        entries.add(new NodePair(declaration, first));
    }

    public NodePair pop() {
        // On an empty list this throws IndexOutOfBoundsException; when only the root is left, the
        // height is not reset.
        NodePair nodePair = (NodePair) entries.remove(entries.size() - 1);
        if (entries.size() > 1) {
            Declaration declaration = get(entries.size() - 1).getFirst();
            names.setHeight(declaration);
        }
        return nodePair;
    }

    public int size() {
        return entries.size();
    }

    public NodePair get(int index) {
        return (NodePair) entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public ParseContext getExtra() {
        return extra;
    }

    public String format(char[] chars) {
        return format(entries.size(), chars);
    }

    /**
     * Joins the first count entries' formatted declarations with '.', so entries a, b, c with
     * count 2 give "a.b"; a count above size throws.
     */
    public String format(int count, char[] chars) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            if (index > 0) builder.append('.');
            builder.append(get(index).getFirst().format(chars));
        }
        return builder.toString();
    }

    public Dimensions getNames() {
        return names;
    }
}
