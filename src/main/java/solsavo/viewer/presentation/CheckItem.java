/*
 * Equality, hashing and ordering all use sortName alone, so items that differ only in ascending
 * collide in sets and maps and sort as equal.
 */
package solsavo.viewer.presentation;

/**
 *  A name with a flag; compared and ordered by name only.
 */
class CheckItem implements Comparable {
	public String sortName;
	public boolean ascending;
	
	CheckItem(String sortName, boolean ascending) {
		this.sortName = sortName;
		this.ascending = ascending;
	}
	
	public int compareByName(CheckItem cp) {
		return sortName.compareTo(cp.sortName);
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof CheckItem))
			return false;
		
		CheckItem ci = (CheckItem)o;
		
		return sortName.equals(ci.sortName);
	}
	
	public int hashCode() {
		return sortName.hashCode();
	}
	
	/**
	 * Throws ClassCastException when given anything other than a CheckItem.
	 */
	public int compareTo(Object o) {
		return compareByName((CheckItem)o);
	}
	
}
