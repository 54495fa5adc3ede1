package unnamed;

import java.awt.Point;

import solsavo.Viewer;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.ViewerInfo;

public class DebugViewer {
    private static int idCounter;
    
    private String name;
    private String viewName;
    private ViewerInfo info;
    private Point anchorPoint;
    private LabelHorzPosition horzPosition;
    private LabelVertPosition vertPosition;
    private Point altPoint;
    private LabelHorzPosition altHorzPosition;
    private LabelVertPosition altVertPosition;
    private Anchor anchor = Anchor.TOP_LEFT;
    private String idText;
    private ViewerPair source;
    private boolean active;
    private boolean anchorReset;
    
    public DebugViewer(String name, ViewerPair source) {
        this.name = name;
        this.idText = "" + nextId();
        this.source = source;
        this.viewName = this.source.viewer.getViewName();
        this.info = new ViewerInfo();
        this.source.viewer.getInfo(this.info);
    }
    
    private static int nextId() {
        return idCounter++;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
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
        return this.source.viewer;
    }
    
    public String getIdText() {
        return this.idText;
    }
    
    public String getViewName() {
        return viewName;
    }

    public ViewerInfo getInfo() {
        return info;
    }
    
    public ExpressionData getOwner() {
        return source.state;
    }
}
