package solsavo.viewer.presentation;

import java.util.List;

/**
 *  Data about an array and its elements.
 */
class ArrayViewData {
	private int size;
	private boolean changed;
	private ElementData[] elements;
	private List fields;
	private List indexes;
	private boolean expanded;
	
	private ArrayViewData() { }
	
}
