package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The first row of the variables tree: the object the current frame runs in (this) with its
 * fields, or, in a static method, the static fields of its class.
 */
class FrameFieldsNode extends ValueNode {
    private ReferenceType frameType;
    final DebugSession session;

    FrameFieldsNode(DebugSession session) {
        super(session);
        this.session = session;
    }

    /** Takes this object and the class of the current frame before the row is made. */
    public void onSelected() {
        StackFrame frame = session.currentFrame();
        // Both are cleared first, so with no frame, or when the VM disconnects, the row shows
        // nothing rather than the previous frame's object.
        value = null;
        frameType = null;
        if (frame != null) {
            try {
                frameType = frame.location().declaringType();
                // thisObject is null in a static method. The row then falls back to the static
                // fields of frameType.
                value = frame.thisObject();
            } catch (VMDisconnectedException e) {
            }
        }
    }

    public boolean isEditable() {
        return false;
    }

    public Type getType() {
        return frameType;
    }

    public String getPrefix() {
        // Shows "this" for an instance frame and the class name for a static frame. It is null
        // when neither could be read.
        return value != null ? "this" : frameType != null ? SafeJdi.typeName(frameType) : null;
    }

    /**
     * An instance frame expands like any object. With no type the row is emptied and reports no
     * children. Otherwise only the static fields are listed.
     */
    public boolean expand(Node2 node, boolean showHidden, boolean refresh) {
        if (value != null) {
            return super.expand(node, showHidden, refresh);
        }
        if (frameType == null) {
            node.removeAllChildren();
            return false;
        }
        List statics = new ArrayList();
        Iterator it = SafeJdi.fields(frameType).iterator();
        while (it.hasNext()) {
            Field field = (Field) it.next();
            if (field.isStatic()) {
                statics.add(field);
            }
        }
        // Sorted with the session's field order before their values are fetched in one getValues
        // call.
        Collections.sort(statics, DebugSession.fieldComparator);
        return session.expandObject(node, statics, getFields(), frameType, frameType.getValues(statics), showHidden,
                null, refresh, childNodes, fields, expandable, summarized, comparator, type, tree);
    }
}
