package graphics.layout;

/**
 * A control that shows and changes the scale of a view, connected to the
 * view's ScaleElement.
 */
public interface ScaleControl {
    public void setScale(double scale);
    public void connect(ScaleElement element);
}
