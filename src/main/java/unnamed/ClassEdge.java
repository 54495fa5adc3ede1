package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * A link of the class diagram from a class to a class it extends (kind 0),
 * implements (kind 1), is nested in or holds nested (kind 2) or uses (kind 3),
 * drawn as Comparators.edgeIcons says. A link of use holds the members it uses.
 */
class ClassEdge extends Edge {
    final Comparators owner;
    private int kind;
    /** The members used through this link, as SymbolEntry; null for none. */
    List pivot;
    /** Marks the edge while the diagram is rebuilt. */
    private boolean active;

    ClassEdge(Comparators owner, Node tail, Node head, int kind, List pivot) {
        super(tail, head, (DPoint3[]) null, owner.edgeDefaults);
        this.owner = owner;
        this.kind = kind;
        this.pivot = pivot;
    }

    /**
     * An edge read back from a saved diagram. Its kind is not saved: it counts
     * as a link of use until the classes are read again.
     */
    ClassEdge(Comparators owner, Node tail, Node head, GMLobject gml) {
        super(tail, head, gml, owner.edgeDefaults);
        this.owner = owner;
        this.kind = 3;
    }

    static List getPivot(ClassEdge edge) {
        return edge.pivot;
    }

    static int getKind(ClassEdge edge) {
        return edge.kind;
    }

    int getKind() {
        return kind;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }

    public void draw(Component canvas, Graphics2D g, Matrix44 m, int drawLabels) {
        // A kind outside edgeIcons, or an empty entry, gets the plain Edge drawing.
        EdgeKind look = kind >= 0 && kind < Comparators.edgeIcons.length ? Comparators.edgeIcons[kind] : null;
        if (look == null) {
            super.draw(canvas, g, m, drawLabels);
            return;
        }
        DPoint3[] p = getPath(m, g, drawLabels);
        // The hint and the stroke are saved here and restored at the end, because g also draws the
        // other items.
        Object alias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke stroke = g.getStroke();
        // The line width follows the zoom but never goes below one pixel.
        float width = (float) Math.max(1, m.scalex);
        g.setColor(look.color);
        // Dashes and gaps are each three line widths long, so the pattern scales with the zoom.
        g.setStroke(look.dashed
                ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{3 * width, 3 * width}, 0)
                : new BasicStroke(width));
        GeneralPath path = new GeneralPath();
        path.moveTo((float) p[0].x, (float) p[0].y);
        for (int i = 1; i < p.length; i++) {
            path.lineTo((float) p[i].x, (float) p[i].y);
        }
        g.draw(path);
        // The arrow head is drawn solid, even on a dashed link.
        g.setStroke(new BasicStroke(width));
        // The head follows the last segment, so the path must have at least two points.
        DPoint3 from = p[p.length - 2];
        DPoint3 to = p[p.length - 1];
        // The head is 10 at scale 1, kept between 6 and 14; scale 2 gives 14, scale 0.5 gives 6.
        double size = Math.min(14, Math.max(6, 10 * m.scalex));
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // A zero-length last segment has no direction, so no head is drawn.
        if (len > 1e-9) {
            dx /= len;
            dy /= len;
            GeneralPath arrow = new GeneralPath();
            // The two barbs lie size back along the segment and size / 2 out to each side of it.
            arrow.moveTo((float) (to.x - size * dx + size * dy / 2), (float) (to.y - size * dy - size * dx / 2));
            arrow.lineTo((float) to.x, (float) to.y);
            arrow.lineTo((float) (to.x - size * dx - size * dy / 2), (float) (to.y - size * dy + size * dx / 2));
            if (look.openArrow) {
                g.draw(arrow);
            } else {
                // A closed, hollow triangle marks extends and implements.
                arrow.closePath();
                // The white fill hides the line end under the triangle, so it looks hollow.
                g.setColor(java.awt.Color.WHITE);
                g.fill(arrow);
                g.setColor(look.color);
                g.draw(arrow);
            }
        }
        g.setStroke(stroke);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, alias);
    }
}
