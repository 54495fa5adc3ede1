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
        this();
    }

    // synthetic
    static int _access$800(ViewState state) {
        return state.count;
    }
}
