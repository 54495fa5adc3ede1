/*
 * Package-level holder of list layout values (an index range, an element data array, a count and a
 * selected index), all left at their defaults by both constructors.
 */
package solsavo.viewer.presentation;

import java.util.List;

class ElementLayoutState {
    int minIndex;
    int maxIndex;
    BasicPresentationListView.ElementData[] elements;
    int count;
    int selectedIndex;
    private List pending;

    private ElementLayoutState() {
    }

    ElementLayoutState(BasicListPanel panel) {
        this();
    }
}
