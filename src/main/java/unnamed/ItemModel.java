package unnamed;

import javax.swing.tree.TreeNode;

/**
 * 将 Node2 适配为 javax.swing.tree.TreeNode 接口的树节点。
 *
 * @see javax.swing.tree.TreeNode
 */
public class ItemModel extends Node2 implements TreeNode {

    /**
     * 构造函数
     *
     * @param userObject    用户对象
     * @param parent        父节点
     * @param isDirectory   是否为目录类型
     * @param isRoot        是否为根节点
     */
    public ItemModel(Object userObject, ItemModel parent, boolean isDirectory, boolean isRoot) {
        super(userObject, parent, isDirectory, isRoot);
    }

    /**
     * 创建子节点，返回 ItemModel 类型的子节点。
     *
     * @param userObject   用户对象
     * @param allowsChildren 是否允许有子节点
     * @param isVisible    是否可见
     * @return 新创建的子节点
     */
    /** A detached copy of this node and its children, for the debugger to fill in. */
    public Node2 getNode() {
        return copy();
    }

    @Override
    public Node2 newChild(Object userObject, boolean allowsChildren, boolean isVisible) {
        return new ItemModel(userObject, this, allowsChildren, isVisible);
    }
}
