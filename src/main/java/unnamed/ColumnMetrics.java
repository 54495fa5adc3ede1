/*
 * Declares per-column queries, indexed by short, for a fixed flag, a width and a minimum width.
 */
package unnamed;

public interface ColumnMetrics {
	boolean isFixed(short index);

	double getWidth(short index);

	double getMinWidth(short index);
}
