/*
 * A mutable record of one array's state, read and written only through static accessors that take
 * the record as their first argument. The size-limit flag is stored in the field changed and the
 * objects flag in expanded. Going through the accessors keeps those pairings right.
 */
package solsavo.viewer.presentation;

import java.util.List;

/**
 *  Data about an array and its elements.
 */
class ArrayViewData {
	private int size;
	/**
	 * Backs isSizeLimitExceeded and setSizeLimitExceeded.
	 */
	private boolean changed;
	private ElementData[] elements;
	private List fields;
	private List indexes;
	/**
	 * Backs isValuesAreObjects and setValuesAreObjects.
	 */
	private boolean expanded;
	
	private ArrayViewData() { }

	/**
	 * The holder argument is ignored, and every field starts at its default.
	 */
	ArrayViewData(ArrayViewHolder tag) {
		this();
	}

	static int getSize(ArrayViewData d) {
		return d.size;
	}

	static void setSize(ArrayViewData d, int size) {
		d.size = size;
	}

	static ElementData[] getElements(ArrayViewData d) {
		return d.elements;
	}

	static void setElements(ArrayViewData d, ElementData[] elements) {
		d.elements = elements;
	}

	static List getFields(ArrayViewData d) {
		return d.fields;
	}

	static void setFields(ArrayViewData d, List fields) {
		d.fields = fields;
	}

	static List getIndexes(ArrayViewData d) {
		return d.indexes;
	}

	static void setIndexes(ArrayViewData d, List indexes) {
		d.indexes = indexes;
	}

	static boolean isSizeLimitExceeded(ArrayViewData d) {
		return d.changed;
	}

	static void setSizeLimitExceeded(ArrayViewData d, boolean exceeded) {
		d.changed = exceeded;
	}

	static boolean isValuesAreObjects(ArrayViewData d) {
		return d.expanded;
	}

	static void setValuesAreObjects(ArrayViewData d, boolean objects) {
		d.expanded = objects;
	}
}
