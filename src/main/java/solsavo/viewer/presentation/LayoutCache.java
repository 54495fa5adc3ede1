/*
 * Holds cached sizes and positions plus a first and last index, with no behavior of its own.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class LayoutCache
{
    private Dimension[] sizes;
    private int[] positions;
    private int firstIndex;
    private int lastIndex;
}
