package unnamed;

/**
 * NodePair - 一对声明节点
 */
public class NodePair {
    /**
     * 第一个声明节点
     */
    private Declaration first;

    /**
     * 第二个声明节点
     */
    private Declaration second;

    /**
     * 构造函数 - 创建一对声明节点
     *
     * @param first 第一个声明节点
     * @param second 第二个声明节点
     */
    public NodePair(Declaration first, Declaration second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 获取第一个声明节点
     *
     * @return 第一个声明节点
     */
    public Declaration getFirst() {
        return first;
    }

    /**
     * 获取第二个声明节点
     *
     * @return 第二个声明节点
     */
    public Declaration getSecond() {
        return second;
    }
}
