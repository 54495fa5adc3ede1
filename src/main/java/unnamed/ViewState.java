package unnamed;

import java.awt.Dimension;

class ViewState {
    private Dimension size;
    private int count;
    private String label;

    private ViewState() {
        this.size = new Dimension();
    }
}
