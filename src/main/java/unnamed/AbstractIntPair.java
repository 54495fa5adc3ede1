/*
 * Abstract base for nodes that carry a start and end offset. Subclasses supply
 * visit(NodeVisitor2); the Object overload casts its argument and forwards to it. slice returns
 * the source text between the two offsets, with Unicode escapes undone by Tokenizer.
 */
package unnamed;

public abstract class AbstractIntPair implements Markable {
    private int start;
    private int end;

    public AbstractIntPair(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public abstract void visit(NodeVisitor2 visitor);

    public void visit(Object visitor) {
        // A visitor that is not a NodeVisitor2 makes this cast throw ClassCastException.
        visit((NodeVisitor2) visitor);
    }

    public String slice(char[] source) {
        return Tokenizer.unescapeUnicode(source, this.start, this.end);
    }
}
