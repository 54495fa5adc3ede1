/*
 * Holder pairing a viewer with its expression data, both public and reassignable after
 * construction.
 */
package unnamed;

import solsavo.Viewer;

public class ViewerPair {
    public Viewer viewer;
    public ExpressionData state;

    public ViewerPair(Viewer viewer, ExpressionData state) {
        this.viewer = viewer;
        this.state = state;
    }

}
