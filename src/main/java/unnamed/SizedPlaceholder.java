/*
 * An ExpressionNode built only from a width and a height, with no behavior of its own.
 */
package unnamed;

public class SizedPlaceholder extends ExpressionNode {
	
	public SizedPlaceholder(int width, int height) {
		super(width, height);
	}
}
