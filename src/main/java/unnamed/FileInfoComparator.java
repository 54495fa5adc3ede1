package unnamed;

import java.util.Comparator;

class FileInfoComparator implements Comparator {
	/**
	 * Compares two wrapper objects.
	 *
	 * @param refWrapper The first wrapper object.
	 * @param objWrapper The second wrapper object. 
	 * @return A negative value if the first object should be ordered before the second, zero
	 *  if both share the same position, or a positive value if it should be ordered after. 
	 */
	public int compareEntries(ItemWrapper refWrapper, ItemWrapper objWrapper) {
		int r = ItemWrapper.getSymbol(refWrapper).compareWith(ItemWrapper.getSymbol(objWrapper));
		if(r!=0) {
			return r;
		}

		if(ItemWrapper.getMemberFlags(refWrapper)!=ItemWrapper.getMemberFlags(objWrapper)) {
			return (ItemWrapper.getMemberFlags(refWrapper)>ItemWrapper.getMemberFlags(objWrapper)) ? -1 : 1;
		}

		if(ItemWrapper.getLabel(refWrapper)==null) {
			if(ItemWrapper.getLabel(objWrapper)!=null) {
				return -1;
			}
		}
		else if(ItemWrapper.getLabel(objWrapper)==null) {
			return 1;
		}
		else {
			r = ItemWrapper.getLabel(refWrapper).compareTo(ItemWrapper.getLabel(objWrapper));
			if(r!=0) { 
				return r;
			}
		}

		return Comparators.nameComparator.compare(refWrapper, objWrapper);
	}

	/**
	 * Compare two objects as wrapper objects.
	 *
	 * @param o1 The first object.
	 * @param o2 The second object.
	 * @return The result of compareEntries for the two objects.
	 */
	public int compare(Object o1, Object o2) {
		return compareEntries((ItemWrapper)o1, (ItemWrapper)o2);
	}
}
