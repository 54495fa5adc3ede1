package unnamed;

/**
 * A type as written in a declaration, a cast or a class literal: a primitive keyword or a
 * qualified name, with its count of array dimensions.
 */
public class DeclaratorSpec implements ParseContext {
	private int start;
	private Declaration primitive;
	private Expression name;
	private int dimensions;
	private int end;

	public DeclaratorSpec(int start, Declaration primitive, Expression name, int dimensions, int end) {
		this.start = start;
		this.primitive = primitive;
		this.name = name;
		this.dimensions = dimensions;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Declaration getPrimitive() {
		return primitive;
	}

	public Expression getName() {
		return name;
	}

	public int getDimensions() {
		return dimensions;
	}
}
