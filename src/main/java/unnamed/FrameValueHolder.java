/*
 * Holds a named value together with its type, a reference count and the token range it was created
 * in. The fields are package-visible, and the static accessors read them directly.
 */
package unnamed;

import com.sun.jdi.Type;

public class FrameValueHolder {
	
	String name;
	/**
	 * Starts at 0 and only grows; no method here decrements it.
	 */
	int refCount;
	Object value;
	Type type;
	TokenRange owner;

	public FrameValueHolder(String name, TokenRange currentRange) {
		this.name = name;
		// Keeps the result of copy(), not the caller's range object.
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

	static Object getValue(FrameValueHolder holder) {
		return holder.value;
	}

	static Type getType(FrameValueHolder holder) {
		return holder.type;
	}

	static String getName(FrameValueHolder holder) {
		return holder.name;
	}

	void setType(Type type) {
		this.type = type;
	}
}
