/*
 * A mutable box for one ArrayViewData, set and read through static setData and getData. The
 * constructor ignores its argument, so the box starts out holding null.
 */
package solsavo.viewer.presentation;

/**
 *  Simple struct to hold ArrayViewData.
 */
final class ArrayViewHolder {
	
	private ArrayViewData viewData;
	
	private ArrayViewHolder() { }

	ArrayViewHolder(ArrayViewData tag) {
		this();
	}

	static ArrayViewData getData(ArrayViewHolder h) {
		return h.viewData;
	}

	static void setData(ArrayViewHolder h, ArrayViewData data) {
		h.viewData = data;
	}
}
