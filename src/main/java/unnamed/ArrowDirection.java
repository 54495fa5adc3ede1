package unnamed;

/** The way a {@link DirectionArrowIcon} points. */
public enum ArrowDirection
{
	UP, DOWN, LEFT, RIGHT
}
