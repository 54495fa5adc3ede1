/*
 * Mutable holder of a size, count and label; size starts as an empty Dimension.
 */
package unnamed;

import java.awt.Dimension;

class ViewState {
    Dimension size;
    int count;
    String label;

    private ViewState() {
        this.size = new Dimension();
    }

    // synthetic
    ViewState(Object outer) {
        // The outer argument is ignored, and this delegates to the private constructor.
        this();
    }

    // synthetic
    static int getCount(ViewState state) {
        return state.count;
    }
}
