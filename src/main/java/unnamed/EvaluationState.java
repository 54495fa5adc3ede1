/*
 * Holds three mutable fields: a frame, a stale flag and a JDI value. Other classes reach them only
 * through static getters and setters that take the instance explicitly. Each setter returns what
 * it stored.
 */
package unnamed;

import com.sun.jdi.Value;

class EvaluationState {
	private ElementKind frame;
	private boolean stale;
	private Value value;

	private EvaluationState() {
	}

	static Value getValue(EvaluationState state) {
		return state.value;
	}

	static boolean isStale(EvaluationState state) {
		return state.stale;
	}

	static ElementKind getFrame(EvaluationState state) {
		return state.frame;
	}

	/**
	 * Returning the stored value lets a caller assign and use it in one expression.
	 */
	static Value setValue(EvaluationState state, Value value) {
		state.value = value;
		return value;
	}

	EvaluationState(Marker marker) {
		this();
	}

	static ElementKind setFrame(EvaluationState state, ElementKind frame) {
		state.frame = frame;
		return frame;
	}

	static boolean setStale(EvaluationState state, boolean stale) {
		state.stale = stale;
		return stale;
	}
}
