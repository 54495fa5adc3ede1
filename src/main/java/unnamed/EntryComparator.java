package unnamed;

import java.util.Comparator;

/**
 * Orders items by their entries and, for equal entries, by their
 * order value.
 */
class EntryComparator implements Comparator {

	/**
	 * Compares two items. This calls {@link SymbolEntry#compareSymbols}
	 * on their entries and in the case of equality, compares their order.
	 *
	 * @param item1 The first item.
	 * @param item2 The second item.
	 *
	 * @return A negative integer, zero, or a positive integer as the
	 * first item is less than, equal to, or greater than the second.
	 */
	public int compareEntries( 
			ItemWrapper item1,
			ItemWrapper item2 
			) {
		
		int diff = ItemWrapper.getEntry( item1 ).compareSymbols( 
				ItemWrapper.getEntry( item2 )
				);
		
		if( diff != 0 ) {
			return diff;
		}
		
		// In the case of an equal entry, order of appearance.
		
		return ItemWrapper.getOrder( item1 ) != 
				ItemWrapper.getOrder( item2 ) ? 
					( ItemWrapper.getOrder( item1 ) < 
						ItemWrapper.getOrder( item2 ) ? -1 : 1 ) : 0;
	}

	public int compare(
			Object o1, 
			Object o2 
			) {
		ItemWrapper a = (ItemWrapper)o1;
		ItemWrapper b = (ItemWrapper)o2;
		return compareEntries( a, b );
	}
}
