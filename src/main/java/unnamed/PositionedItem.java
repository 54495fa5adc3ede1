package unnamed;

/**
 * PositionedItem - 带位置信息的数据项
 *
 * 继承自 AbstractIntPair，实现 NodeVisitor 接口。
 */
public class PositionedItem extends AbstractIntPair implements NodeVisitor {
    /**
     * 关联的节点
     */
    private BodyNode body;

    /**
     * 构造函数
     *
     * @param start      起始值
     * @param body       关联的节点
     * @param length     第二个值
     */
    public PositionedItem(int start, BodyNode body, int length) {
        super(start, length);
        this.body = body;
    }

    /**
     * 先让 body 处理访问者，再把自己的两个值交给访问者。
     *
     * @param visitor 访问者
     */
    public void visit(NodeVisitor2 visitor) {
        this.body.visit(visitor);
        
        visitor.onLevelChanged(this.getStart(), this.getEnd());
    }

    /**
     * 通用访问方法，转发到 apply(NodeVisitor2)。
     *
     * @param object 访问者对象
     */
    public void visit(Object object) {
        this.visit((NodeVisitor2) object);
    }
}
