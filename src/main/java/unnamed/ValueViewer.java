/*
 * Wraps a BreakpointEditor built from the init data's source and read-only flag. setValue, update
 * and update(context) forward to that editor as update, requestRefresh and evaluate. getComponent
 * builds a DropTargetHost around the editor's host on the first call and returns that same
 * component afterwards.
 */
package unnamed;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Sub-viewer that shows a debugger value.
 */
public class ValueViewer extends SubViewer {
    /**
     * Static, so one options object is shared by the editors of every instance.
     */
    private static ViewerPriorityInfo sharedOptions = new ViewerPriorityInfo(false, true);

    private BreakpointEditor valueView;
    private DropTargetHost component;

    public ValueViewer(Viewer v, ViewerInitData initData) {
        super(v);
        // initData must be an ExpressionData, or this cast throws ClassCastException.
        boolean readOnly = ((ExpressionData)initData).isReadOnly();
        valueView = new BreakpointEditor(((ExpressionData)initData).getSource(), null, null, null, null, true, readOnly, null, sharedOptions, null);
    }

    @Override
    public void setValue(Value val, DebugContext context, String title, String valueExpression, boolean moreAvailable) {
        valueView.update(moreAvailable, val, null, context);
    }

    @Override
    public JComponent getComponent() {
        // Built and attached once; later calls return the same host.
        if (component == null) {
            component = new DropTargetHost(valueView.getHost(), true, true, null);
            component.attach(valueView, null, null, true, null);
        }
        return component;
    }

    @Override
    public void update() {
        valueView.requestRefresh();
    }

    @Override
    public void update(DebugContext context) {
        valueView.evaluate(context);
    }

    @Override
    public void closed() {
        super.closed();
    }
}
