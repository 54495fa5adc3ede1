/*
 * Holds a name with a type range and an optional resolved range. The resolved range is copied on
 * construction when non-null and otherwise stays null; the static accessors read the fields of a
 * given segment.
 */
package unnamed;

class NameSegment {

	private String name;
	private TokenRange type;
	private TokenRange resolvedType;

	NameSegment(String name, TokenRange type, TokenRange resolvedType) {
		super();
		this.name = name;
		this.type = type;
		if (resolvedType != null)
			this.resolvedType = resolvedType.copy();
	}

	static String nameOf(NameSegment segment) {
		return segment.name;
	}

	static TokenRange rangeOf(NameSegment segment) {
		return segment.type;
	}

	static TokenRange extendedRangeOf(NameSegment segment) {
		return segment.resolvedType;
	}

}
