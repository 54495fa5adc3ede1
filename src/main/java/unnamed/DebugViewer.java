/*
 * Holds one debug viewer entry: a display name, a sequential id, the wrapped viewer and its owning
 * state taken from a ViewerPair, and label placement data in a primary and an alternate set. The
 * constructor reads the viewer's view name and info once. The placement fields are package-private
 * and filled in by other code; the getters with an alt flag pick between the two sets.
 */
package unnamed;

import java.awt.Point;

import solsavo.Viewer;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.ViewerInfo;

public class DebugViewer {
    /**
     * Shared by all instances and advanced once per construction, so ids run 0, 1, 2 in creation
     * order.
     */
    private static int idCounter;
    
    private String name;
    String viewName;
    private ViewerInfo viewerInfo;
    Point anchorPoint;
    LabelHorzPosition horzPosition;
    LabelVertPosition vertPosition;
    Point altPoint;
    LabelHorzPosition altHorzPosition;
    LabelVertPosition altVertPosition;
    Anchor anchor = Anchor.TOP_LEFT;
    private String idText;
    ViewerPair info;
    boolean active;
    private boolean anchorReset;
    
    public DebugViewer(String name, ViewerPair info) {
        this.name = name;
        // The id is kept as decimal text, e.g. the third instance built gets 2.
        this.idText = "" + nextId();
        this.info = info;
        this.viewName = this.info.viewer.getViewName();
        this.viewerInfo = new ViewerInfo();
        this.info.viewer.getInfo(this.viewerInfo);
    }
    
    private static int nextId() {
        return idCounter++;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    /**
     * Returns null until other code assigns the chosen field, since neither point is set in this
     * class.
     */
    public Point getAnchorPoint(boolean alt) {
        return alt ? this.altPoint : this.anchorPoint;
    }
    
    public LabelHorzPosition getHorzPosition(boolean alt) {
        return alt ? this.altHorzPosition : this.horzPosition;
    }
    
    public LabelVertPosition getVertPosition(boolean alt) {
        return alt ? this.altVertPosition : this.vertPosition;
    }
    
    // Returns TOP_LEFT once after a reset, otherwise the stored anchor.
    public Anchor takeAnchor() {
        if (anchorReset) {
            anchorReset = false;
            return Anchor.TOP_LEFT;
        }
        
        return anchor;
    }
    
    public boolean isActive() {
        return active;
    }

    public Viewer getViewer() {
        return this.info.viewer;
    }
    
    public String getIdText() {
        return this.idText;
    }
    
    public String getViewName() {
        return viewName;
    }

    public ViewerInfo getInfo() {
        return viewerInfo;
    }
    
    public ExpressionData getOwner() {
        return info.state;
    }
}
