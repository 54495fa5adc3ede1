package graphics.layout;

/**
 * A control that shows and changes the scroll position of a view (for
 * example scrollbars), connected to the view's ScrollElement.
 */
public interface ScrollControl {
    public void setPosition(double offsetX, double offsetY);
    /**
     * width and height are the whole content, viewWidth and viewHeight its visible part; offsets
     * in setPosition use the same units.
     */
    public void setSize(double width, double height, double viewWidth, double viewHeight);
    public void connect(ScrollElement element);
}
