package solsavo;

/** A tool's state icon of a project file: painted at the height of a row, with a width of its own. */
public interface ResizableFlexWidthIcon extends ResizableIcon {
}
