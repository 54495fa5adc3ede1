/*
 * Paints a shaded box in oblique projection, with its depth receding up and to the right, a white
 * slanted arrow rising from its top and a two-part panel on its front face. paintImage derives
 * every dimension from the shorter side and computes ten outline points. It fills the faces from
 * lightest to darkest, then strokes the inner edges and the closed silhouette. The arrow and the
 * front panel are drawn last so they sit on top.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Shaded box icon.
 */
public class CubeIcon extends AutosizedIcon {
    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
        int side = Math.min(w, h);
        // Below three pixels there is no room for the geometry, so nothing is drawn.
        if (side < 3) {
            return;
        }
        final int lineWidth = Drawing.getLineWidth(side);
        final float half = lineWidth / (float)2;
        // Worked example for side 24, assuming a line width of 1: skew 4, width 19,
        // hidden_edge_length 2, foot_h 4, height 8, openingWidth 13, arrow_n 3, arrow_w 6, arrow_h
        // 1.
        int skew = (side+3) / 6;
        int width = side - skew - lineWidth;
        int hidden_edge_length = (width+5)/11;
        int foot_h = 2 * hidden_edge_length;
        int height = (2*width+2)/5;
        int openingWidth = width - 2*((width+3)/6);
        int arrow_n = (openingWidth+2)/4;
        int arrow_w = arrow_n * 2;
        int arrow_h = (skew+1)/3;
        int icon_w = width + skew + lineWidth;
        int icon_x = (w - icon_w) / 2;
        int icon_h = height + foot_h + skew + lineWidth + arrow_w - arrow_h;
        int icon_y = (h - icon_h) / 2;
        // The arrow rises arrow_w - arrow_h above the top face, so the box is pushed down by that
        // amount after the full height is centred. In the example icon_h is 22, so icon_y goes
        // from 1 to 6.
        icon_y += arrow_w-arrow_h;
        // Points 0 to 3 run from the top face's back right corner to its back left, then to the
        // front top left and front bottom left. Points 4 and 5 are the front foot corners, 6 and 7
        // the bottom of the right side, and 8 and 9 the front face's right edge, top and bottom.
        // The half offset puts the stroke edges on pixel boundaries.
        float[] x = new float[10];
        float[] y = new float[10];
        x[0] = icon_x + half + skew + width;
        y[0] = icon_y + half;
        x[1] = x[0] - width;
        y[1] = y[0];
        x[2] = x[1] - skew;
        y[2] = y[1] + skew;
        x[3] = x[2];
        y[3] = y[2] + height;
        x[4] = x[3] + hidden_edge_length;
        y[4] = y[3] + foot_h;
        x[5] = x[3] + width - hidden_edge_length;
        y[5] = y[4];
        x[6] = x[0] - hidden_edge_length;
        y[6] = y[0] + height + foot_h;
        x[7] = x[0];
        y[7] = y[0] + height;
        x[8] = x[2] + width;
        y[8] = y[2];
        x[9] = x[8];
        y[9] = y[8] + height;
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE,
                                    BasicStroke.JOIN_ROUND));
        // The first path covers the top and front faces together in the lightest shade. The right
        // side, front foot and side foot follow in darker shades, and later fills overlap earlier
        // ones along shared edges.
        GeneralPath gp = new GeneralPath();
        gp.moveTo(x[2], y[2]);
        gp.lineTo(x[1], y[1]);
        gp.lineTo(x[0], y[0]);
        gp.lineTo(x[8], y[8]);
        gp.lineTo(x[9], y[9]);
        gp.lineTo(x[3], y[3]);
        g.setColor(new Color(0xca, 0xca, 0x67));
        g.fill(gp);
        gp = new GeneralPath();
        gp.moveTo(x[9], y[9]);
        gp.lineTo(x[8], y[8]);
        gp.lineTo(x[0], y[0]);
        gp.lineTo(x[7], y[7]);
        g.setColor(new Color(0xb4, 0xb4, 0x5c));
        g.fill(gp);
        gp = new GeneralPath();
        gp.moveTo(x[3], y[3]);
        gp.lineTo(x[9], y[9]);
        gp.lineTo(x[5], y[5]);
        gp.lineTo(x[4], y[4]);
        g.setColor(new Color(0x91, 0x91, 0x4b));
        g.fill(gp);
        gp = new GeneralPath();
        gp.moveTo(x[9], y[9]);
        gp.lineTo(x[7], y[7]);
        gp.lineTo(x[6], y[6]);
        gp.lineTo(x[5], y[5]);
        g.setColor(new Color(0x87, 0x87, 0x46));
        g.fill(gp);
        // Edges are stroked only after all fills so nothing paints over them: first the three
        // edges meeting at point 8, then the darker three meeting at point 9.
        gp = new GeneralPath();
        gp.moveTo(x[2], y[2]);
        gp.lineTo(x[8], y[8]);
        gp.lineTo(x[0], y[0]);
        gp.moveTo(x[8], y[8]);
        gp.lineTo(x[9], y[9]);
        g.setColor(new Color(0x7b, 0x7b, 0x3c));
        g.draw(gp);
        gp = new GeneralPath();
        gp.moveTo(x[3], y[3]);
        gp.lineTo(x[9], y[9]);
        gp.lineTo(x[7], y[7]);
        gp.moveTo(x[9], y[9]);
        gp.lineTo(x[5], y[5]);
        g.setColor(new Color(0x4f, 0x4f, 0x26));
        g.draw(gp);
        // The closed silhouette through points 0 to 7 is drawn in black over the shaded edges.
        gp = new GeneralPath();
        gp.moveTo(x[0], y[0]);
        for (int i = 1; i < 8; ++i) {
            gp.lineTo(x[i], y[i]);
        }
        gp.closePath();
        g.setColor(Color.black);
        g.draw(gp);
        // waist centres the arrow over the opening (3 in the example). The arrow is a
        // parallelogram whose top is shifted right by arrow_n while rising arrow_w, so since
        // arrow_w is twice arrow_n its sides lean two up per one across.
        int waist = (width - openingWidth) / 2;
        gp = new GeneralPath();
        gp.moveTo(x[1] - arrow_h + waist, y[1] + arrow_h);
        gp.lineTo(x[1] - arrow_h + waist + arrow_n, y[1] + arrow_h - arrow_w);
        gp.lineTo(x[0] - arrow_h - waist + arrow_n, y[0] + arrow_h - arrow_w);
        gp.lineTo(x[0] - arrow_h - waist, y[0] + arrow_h);
        g.setColor(Color.white);
        g.fill(gp);
        g.setColor(Color.black);
        gp.closePath();
        g.draw(gp);
        // Hatching starts two line widths below the arrow's top left corner. Each step moves down
        // 2*lineWidth and left lineWidth, matching the arrow's 2:1 slant so every gray line stays
        // inside it, and stops before the arrow's base.
        float arrowOutX = x[1] - arrow_h + waist + arrow_n;
        float arrowOutY = y[1] + arrow_h - arrow_w;
        float arrowInX = arrowOutX - lineWidth;
        float arrowInY = arrowOutY + 2f*lineWidth;
        g.setColor(Color.gray);
        while (arrowInY + lineWidth < y[1] + arrow_h - half) {
            gp = new GeneralPath();
            gp.moveTo(arrowInX + 2f*lineWidth, arrowInY);
            gp.lineTo(arrowInX + openingWidth - 2f*lineWidth, arrowInY);
            g.draw(gp);
            arrowInY += 2*lineWidth;
            arrowInX -= lineWidth;
        }
        // For odd line widths the inset shrinks by half a pixel to match the half-offset outline.
        // With height 8 and line width 1, horizInset is about 2.17, vertInset about 3.67 and
        // vertInsetCeil 3.
        float horizInset = height/(float)3 - (lineWidth&1)/(float)2;
        float vertInset = height - horizInset*2;
        int vertInsetCeil = (int)Math.ceil(horizInset);
        // This holds only when horizInset is half a pixel or less; the panel is then pulled in one
        // more pixel on each side.
        if (vertInset >= height-1) {
            horizInset += 1;
            vertInset -= 2;
        }
        // The gray rectangle stops vertInsetCeil short of the dark strip drawn next, which is
        // vertInset wide and ends horizInset inside the front face's right edge.
        gp = new GeneralPath();
        gp.moveTo(x[2]+horizInset, y[2]+horizInset);
        gp.lineTo(
            x[2]+width-horizInset-vertInsetCeil-vertInset, y[2]+horizInset);
        gp.lineTo(
            x[2]+width-horizInset-vertInsetCeil-vertInset, y[3]-horizInset);
        gp.lineTo(x[2]+horizInset, y[3]-horizInset);
        g.setColor(new Color(0x89, 0x89, 0x89));
        g.fill(gp);
        gp = new GeneralPath();
        gp.moveTo(x[8]-horizInset-vertInset, y[2]+horizInset);
        gp.lineTo(x[8]-horizInset, y[2]+horizInset);
        gp.lineTo(x[8]-horizInset, y[3]-horizInset);
        gp.lineTo(x[8]-horizInset-vertInset, y[3]-horizInset);
        g.setColor(new Color(0x4f, 0x4f, 0x26));
        g.fill(gp);
    }
}
