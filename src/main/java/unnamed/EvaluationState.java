package unnamed;

import com.sun.jdi.Value;

class EvaluationState {
	private ElementKind frame;
	private boolean stale;
	private Value value;

	private EvaluationState() {
	}

	static Value _access$1900(EvaluationState state) {
		return state.value;
	}

	static boolean _access$2000(EvaluationState state) {
		return state.stale;
	}

	static ElementKind _access$2100(EvaluationState state) {
		return state.frame;
	}

	static Value _access$1902(EvaluationState state, Value value) {
		state.value = value;
		return value;
	}

	EvaluationState(Marker marker) {
		this();
	}

	static ElementKind _access$2102(EvaluationState state, ElementKind frame) {
		state.frame = frame;
		return frame;
	}

	static boolean _access$2002(EvaluationState state, boolean stale) {
		state.stale = stale;
		return stale;
	}
}
