package graphics.layout;

/**
 * Gets the mouse position and the selection of a Layout as they change.
 */
public interface LayoutPositionListener {
    public void positionChanged(LayoutPositionEvent event);
}
