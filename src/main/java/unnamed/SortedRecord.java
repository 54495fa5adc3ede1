package unnamed;

/**
 * A record that {@link RecordComparator} orders: by its primary comparison
 * first, by its natural order on a tie.
 */
interface SortedRecord extends Comparable
{
	/** Less than, equal to or greater than 0 as this record comes before, with or after other. */
	int comparePrimary(SortedRecord other);
}
