package solsavo.viewer.presentation;

/**
 *  Simple struct to hold ArrayViewData.
 */
final class ArrayViewHolder {
	
	private ArrayViewData viewData;
	
	private ArrayViewHolder() { }
	
}
