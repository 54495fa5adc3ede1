package unnamed;

import com.sun.jdi.Type;

public class FrameValueHolder {
	
	private String name;
	private int refCount;
	private Object value;
	private Type type;
	private TokenRange owner;

	public FrameValueHolder(String name, TokenRange currentRange) {
		this.name = name;
		owner = currentRange.copy();
	}

	public void incrementRefCount() {
		refCount++;
	}

	public void setValue(Object resolvedValue) {
		value = resolvedValue;
	}

	Type getType() {
		return type;
	}

	String getName() {
		return name;
	}

	Object getValue() {
		return value;
	}

	TokenRange getOwner() {
		return owner;
	}

	int getRefCount() {
		return refCount;
	}

	void setType(Type type) {
		this.type = type;
	}
}
