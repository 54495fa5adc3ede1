package solsavo.viewer.presentation;

import java.util.List;

class ElementLayoutState {
    private int minIndex;
    private int maxIndex;
    private BasicPresentationListView.ElementData[] elements;
    private int selectedIndex;
    private List pending;

    private ElementLayoutState() {
    }

    ElementLayoutState(BasicListPanel panel) {
        this();
    }
}
