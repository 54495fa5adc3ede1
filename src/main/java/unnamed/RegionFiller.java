package unnamed;

/**
 * 区域填充器：根据锚定点计算矩形区域并在二维网格中标记。
 */
public class RegionFiller implements Fillable {
    /**
     * 左边锚定点
     */
    private byte leftAnchor;
    /**
     * 上边锚定点
     */
    private byte topAnchor;
    /**
     * 下边锚定点
     */
    private byte bottomAnchor;

    /**
     * 创建区域填充器
     *
     * @param leftAnchor 左边锚定点
     * @param topAnchor 上边锚定点
     * @param bottomAnchor 下边锚定点
     */
    public RegionFiller(byte leftAnchor, byte topAnchor, byte bottomAnchor) {
        this.leftAnchor = leftAnchor;
        this.topAnchor = topAnchor;
        this.bottomAnchor = bottomAnchor;
    }

    /**
     * 根据锚定点计算坐标并标记网格区域
     *
     * @param grid 二维布尔网格
     * @param canvas 用于计算坐标的对象
     */
    public void applyGrid(boolean[][] grid, Canvas canvas) {
        // 计算区域坐标
        int x = canvas.getRowY(this.leftAnchor);      // 起始X坐标
        int endX = x + canvas.getPenHeight();         // 结束X坐标
        int y = canvas.getColumnX(this.topAnchor);        // 起始Y坐标（上边）
        int endY = canvas.getColumnX(bottomAnchor) + canvas.getPenWidth();  // 结束Y坐标（下边+高度）
        
        // 只有当起始X坐标有效时才填充
        if (x >= 0) {
            LineDrawer.markRegion(grid, y, x, endY - y, endX - x);
        }
    }
}
