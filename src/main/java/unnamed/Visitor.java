package unnamed;

public interface Visitor {
    public void accept(Expression first, Expression second);
}
