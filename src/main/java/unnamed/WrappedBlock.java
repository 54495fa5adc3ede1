package unnamed;

public class WrappedBlock extends AbstractIntPair implements NodeVisitor<NodeVisitor2> {

    public WrappedBlock(int startPos, BodyNode body, int endPos) {
        super(startPos, endPos);
        this.body = body;
    }

    public void emit(NodeVisitor2 codeGenerator) {
        body.emit(codeGenerator);
        codeGenerator.visitWrappedBlock(getStart(), getEnd());
    }

    private BodyNode body;
}
