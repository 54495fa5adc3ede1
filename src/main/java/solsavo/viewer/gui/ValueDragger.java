package solsavo.viewer.gui;

import java.awt.Point;

import javax.swing.JComponent;

import solsavo.viewer.ViewerInitData;

import unnamed.DebugData;
import unnamed.DragCallback;
import unnamed.DragSourceHandler;
import unnamed.ExpressionData;

/**
 * Lets the user drag a value out of a viewer, for example onto the
 * debugger canvas to open another viewer on it.
 */
public class ValueDragger implements DragCallback {
    private ViewerInitData initData;
    private ValueDraggerDataSource source;

    /**
     * Private: instances come from createValueDragger, which attaches the drag handler.
     */
    private ValueDragger(ViewerInitData initData, ValueDraggerDataSource source) {
        this.initData = initData;
        this.source = source;
    }

    /**
     * Makes values draggable out of <tt>component</tt>; <tt>source</tt>
     * tells which value a drag carries.
     */
    public static ValueDragger createValueDragger(JComponent component, ViewerInitData initData,
                                                  ValueDraggerDataSource source) {
        ValueDragger dragger = new ValueDragger(initData, source);
        // The handler is not kept here; it gets this dragger as its callback.
        new DragSourceHandler(component, dragger);
        return dragger;
    }

    /** Returns the data of the value dragged from <tt>p</tt>, or null. */
    public DebugData modelAt(Point p) {
        // A null result or a null value both mean nothing is dragged from this point.
        ValueDragData d = source.getDragData(p);
        if (d == null || d.getValue() == null) {
            return null;
        }
        // initData must be an ExpressionData or the cast fails. The expression is passed for two
        // parameters.
        return new DebugData(((ExpressionData) initData).getSource(), d.getValue(), d.getType(),
                             d.getExpression(), d.getExpression(), d.getScope(), d.getViewerClass(), null);
    }
}
