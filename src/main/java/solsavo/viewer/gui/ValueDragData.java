package solsavo.viewer.gui;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * A value dragged out of a viewer: the expression that names it, the value,
 * its type (null for the value's own type), the scope the expression is
 * valid in and the viewer class to show it with (null for the default).
 */
public class ValueDragData {
    /**
     * Set once by the constructor; there are no setters, so a drag's data never changes.
     */
    private String expression;
    private Value value;
    private Type type;
    private Scope scope;
    private String viewerClass;

    /**
     * Type and viewerClass may be null, meaning the value's own type and the default viewer.
     */
    public ValueDragData(String expression, Value value, Type type, Scope scope, String viewerClass) {
        this.expression = expression;
        this.value = value;
        this.type = type;
        this.scope = scope;
        this.viewerClass = viewerClass;
    }

    public String getExpression() {
        return expression;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    public Scope getScope() {
        return scope;
    }

    public String getViewerClass() {
        return viewerClass;
    }
}
