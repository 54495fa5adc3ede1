package solsavo.viewer;

/**
 * A viewer component that can skip painting its border and background.
 */
public interface ViewerTransparency {
    /**
     * True skips painting the border and background.
     */
    public void setViewerTransparent(boolean transparent);
}
