package unnamed;

class NameSegment {

	private String name;
	private ErrorContext3 type;
	private ErrorContext3 resolvedType;

	NameSegment(String name, ErrorContext3 type, ErrorContext3 resolvedType) {
		super();
		this.name = name;
		this.type = type;
		if (resolvedType != null)
			this.resolvedType = resolvedType.copy();
	}

}
