package unnamed;

class TreeNode2
{
    TreeNode2 parent;
    int depth;

    private TreeNode2()
    {
    }

    /**
     * One fold link of a row of an {@link ActionPanel2}. A fold over rows r1..r2 puts a link of
     * depth r2 - r1 on row r1 and one of depth r1 - r2 on row r2; parent is the next link of the
     * same row.
     */
    TreeNode2(AccessMarker marker)
    {
        this();
    }

    static int getDepth(TreeNode2 link)
    {
        return link.depth;
    }

    static int getSize(TreeNode2 link)
    {
        return link.depth;
    }

    static void setDepth(TreeNode2 link, int depth)
    {
        link.depth = depth;
    }

    static TreeNode2 getNext(TreeNode2 link)
    {
        return link.parent;
    }

    static void setNext(TreeNode2 link, TreeNode2 next)
    {
        link.parent = next;
    }

    static int depthOf(TreeNode2 link)
    {
        return link.depth;
    }

    static int storeDepth(TreeNode2 link, int depth)
    {
        return link.depth = depth;
    }

    static TreeNode2 nextOf(TreeNode2 link)
    {
        return link.parent;
    }

    static TreeNode2 storeNext(TreeNode2 link, TreeNode2 next)
    {
        return link.parent = next;
    }
}
