/*
 * Holds cached per-cell sizes and per-row heights, with no behavior of its own.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class DimensionCache
{
    private Dimension[] cellSize;
    private int[] rowHeight;
}
