package flgl.algorithm;

import flgl.graph.Node;

/**
 * What a layout algorithm gets from the display of the graph it arranges:
 * the spacing to keep, the selection, and the call to make when done.
 */
public interface GraphUpdate {
    /** Called after the graph was changed; <tt>select</tt> also reports the origin. */
    public void update(boolean select);
    /**
     * Gaps that a layout keeps between neighboring nodes, horizontally and vertically.
     */
    public double getHSpacing();
    public double getVSpacing();
    public Node getSelectedNode();
    public boolean isSelected(Node n);
}
