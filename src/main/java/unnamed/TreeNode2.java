package unnamed;

class TreeNode2
{
    private TreeNode2 parent;
    private int depth;

    private TreeNode2()
    {
    }
}
