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
    @Override
    public Node2 createChild(Object userObject, boolean allowsChildren, boolean isVisible) {
        return new ItemModel(userObject, this, allowsChildren, isVisible);
    }

    // ==================== TreeNode 接口实现 ====================

    /**
     * 获取指定子节点的索引
     *
     * @param child 子节点
     * @return 子节点的索引
     */
    public int getIndex(TreeNode child) {
        return this.indexOf((Node2) child);
    }

    /**
     * 获取指定索引的子节点
     *
     * @param index 子节点索引
     * @return 指定索引的子节点
     */
    public TreeNode getChildAt(int index) {
        return (TreeNode) this.childAt(index);
    }

    /**
     * 获取父节点
     *
     * @return 父节点
     */
    public TreeNode getParent() {
        return (TreeNode) this.getParentNode();
    }
}
