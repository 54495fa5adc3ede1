/*
 * Range node keeping a lane number and a source declaration; its body visit reports the current
 * start, the lane and the length to the visitor's visitLane, and the declaration is exposed only
 * through getModel.
 */
package unnamed;

public class ModeledLaneItem extends AbstractRange {
    private int lane;
    private Declaration model;

    public ModeledLaneItem(int tag, int newLane, Declaration sourceNode, int elementGroups) {
        super(tag, elementGroups);
        this.lane = newLane;
        this.model = sourceNode;
    }

    @Override
    public void visitBody(NodeVisitor2 v) {
        v.visitLane(getCurrentStart(), lane, getLength());
    }

    public Declaration getModel() {
        return model;
    }

}
