package unnamed;

import solsavo.Viewer;

public class ViewerPair {
    public Viewer viewer;
    public ViewerContext context;

    public ViewerPair(Viewer viewer, ViewerContext context) {
        this.viewer = viewer;
        this.context = context;
    }

}
