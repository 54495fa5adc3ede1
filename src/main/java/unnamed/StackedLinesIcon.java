/*
 * Paints three boxes in a column joined by connector lines. The boxes run straight down the
 * centre, or, when not mirrored, step rightward across the square area. paintImage picks the box
 * height and spacing to fill the shorter side and draws the connectors first. It then fills and
 * outlines each box, so the boxes cover any connector stroke that overlaps them.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;
import solsavo.viewer.Colors;

/**
 * Icon of three stacked boxes joined by lines.
 */
public class StackedLinesIcon extends AutosizedIcon {
    private boolean mirrored;

    public StackedLinesIcon(boolean mirrored) {
        this.mirrored = mirrored;
    }
    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
        int side = Math.min(w, h);
        // Below 16 pixels there is too little room, so nothing is drawn.
        if (side < 16) {
            return;
        }
        final int lineWidth = Drawing.getLineWidth(side);
        final float half = lineWidth / (float)2;
        int bestGap = Integer.MAX_VALUE;
        int bestGap2 = -1, bestLength = -1;
        // Tries each candidate gap and keeps the first that leaves the fewest unused pixels. For
        // side 24, gaps 2 and 3 both give box height 6, spacing b 3 and rest 0, so gap 2 is kept.
        // The spacing kept is b, not gap.
        int start_gap = Math.max(1, (side+6) / 12);
        int end_gap = Math.max(1, (3*side+12) / 24);
        for (int gap = start_gap; gap <= end_gap; ++gap) {
            // a = length of stacked line
            int a = (side - 2*gap)/3;
            int b = (side - 3*a) / 2;
            int rest = side - 2*b - 3*a;
            if (rest < bestGap) {
                bestGap = rest;
                bestGap2 = b;
                bestLength = a;
            }
        }
        int gap2 = bestGap2;
        final int stacked_length = bestLength;
        int secondLineWidth = Drawing.getDoubleLineWidth(side);
        // Box width is about five thirds of the box height, less the connector width, and vOffset
        // rounds it down to an even number. For height 6 the five-thirds term is 10.
        int stacked_length_padded = ((5*stacked_length + 1)/3) - secondLineWidth;
        int vOffset = (stacked_length_padded / 2) * 2;
        int iconWidth = secondLineWidth+vOffset;
        int icon_x = (w - iconWidth) / 2;
        int icon_y = (h - stacked_length*3 - gap2*2) / 2;
        final Rectangle2D.Float r = new Rectangle2D.Float();
        r.width = iconWidth - lineWidth;
        r.height = stacked_length - lineWidth;
        r.x = icon_x + half;
        r.y = icon_y + half;
        int dx = 0;
        if (!mirrored) {
            // Start at the left edge of the square area and step right by dx
            // for each box.
            int paddedMidx = (w-side)/2;
            // Box i starts at paddedMidx + i*dx, so the middle box lands on the centred position
            // and the other two sit dx to its left and right.
            dx = icon_x - paddedMidx;
            r.x = paddedMidx + half;
        }
        // The starting corner is saved because the connector loop moves r and the box loop must
        // start from it again.
        float icon_x2 = r.x;
        float icon_y2 = r.y;
        g.setStroke(new BasicStroke(secondLineWidth, BasicStroke.CAP_SQUARE,
                                    BasicStroke.JOIN_ROUND));
        g.setColor(Color.black);
        float sh = secondLineWidth/(float)2.f;
        GeneralPath gp = new GeneralPath();
        // Each pass moves to the bottom of box i, and the next pass draws up to the top centre of
        // box i+1, giving two connectors. Unmirrored connectors start at the box's right edge,
        // less half the stroke.
        for (int i = 0; i < 3; ++i) {
            if (i > 0) {
                // draw up to the top of this box
                gp.lineTo(r.x+r.width/(float)2, r.y-half);
            }
            if (i < 2) {
                // move to the bottom of this box
                gp.moveTo(
                    r.x+(mirrored? r.width/(float)2:(int)r.width-sh),
                    r.y-half+stacked_length);
            }
            r.y += stacked_length + gap2;
            r.x += dx;
        }
        g.draw(gp);
        r.x = icon_x2;
        r.y = icon_y2;
        Color bgCol = Colors.getBgCol();
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE,
                                    BasicStroke.JOIN_ROUND));
        // Each box is filled with the background colour before its outline, hiding connector
        // strokes that overlap it.
        for (int i = 0; i < 3; ++i) {
            g.setColor(bgCol);
            g.fill(r);
            g.setColor(Color.black);
            g.draw(r);
            r.y += stacked_length + gap2;
            r.x += dx;
        }
    }
}
