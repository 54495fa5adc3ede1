/*
 * Paints an icon of three stacked panels. Each panel is split into three cells by two vertical
 * lines, with a square dot centred in each cell, and each panel is shifted right from the one
 * above. A filled icon draws all three panels with opacity rising from top to bottom; an unfilled
 * icon draws only the middle panel, at the current composite. Sizes come from the Drawing
 * line-width helpers and from a search for the grid size that leaves the fewest spare pixels. When
 * the shorter side is under 16 pixels, nothing is drawn.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;
import solsavo.viewer.Colors;

public class LinedGridIcon extends AutosizedIcon {

   private boolean filled;

//==============================================================================

   public LinedGridIcon(boolean filled) {
      this.filled = filled;
   }


//==============================================================================

   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g2d, int width, int height) {
      int pixs = Math.min(width, height);
      if (pixs < 16) {
         return;
      } 
      
      int lineWidth = Drawing.getLineWidth(pixs);
      float halfLineWidth = lineWidth / 2.0f;
      int tripleLineWidth = Drawing.getTripleLineWidth(pixs);
      
      int bestGrid = -1;
      int bestBorder = -1;
      int smallestBorder = Integer.MAX_VALUE;
      
      // Tries margin totals from about pixs/12 to pixs/8 and keeps the first grid size with the
      // least leftover. For example, pixs 24 with a triple line width of 3 tries 2 and 3; both
      // give dim 7 and border 1 with 1 pixel left over, so the first one is kept.
      int minTwoLineMargins = Math.max(1, (pixs + 6) / 12);
      int maxTwoLineMargins = Math.max(1, (pixs * 3 + 12) / 24);
      for (int margins = minTwoLineMargins; margins <= maxTwoLineMargins; margins++) {
         // The (x / 2) * 2 step rounds the part of dim beyond tripleLineWidth down to an even
         // number.
         int dim = (((pixs - margins * 2) / 3 - tripleLineWidth + 1) / 2) * 2 + tripleLineWidth;
         int border = (pixs - (dim * 3)) / 2;
      
         // leftDiff is the pixel lost when the spare space is halved into two borders.
         int leftDiff = pixs - (border * 2 + dim * 3);
         if (leftDiff < smallestBorder) {
            bestGrid = dim;
            bestBorder = border;
            smallestBorder = leftDiff;
         }
      }
      
      int block = bestGrid;
      int margin = bestBorder;
      int panelWidth = block * 3 - (lineWidth * 2);
      int dx = (width - panelWidth) / 2;
      // Centres the stack of three blocks and two gaps vertically.
      int dy = (height - (3 * block + 2 * margin)) / 2;
      
      Rectangle2D.Float panel = new Rectangle2D.Float();
      // The rectangle is inset by half a line, so the outer edge of the stroke spans exactly
      // panelWidth.
      panel.width = panelWidth - lineWidth;
      panel.height = block - lineWidth;
      panel.y = dy + halfLineWidth;
      // The first row starts at the left of the centred square, and dx is reduced by the same
      // offset. For example, width 24, block 7 and line width 1 give panelWidth 19, dx 2, and
      // panel x values of 0.5, 2.5 and 4.5.
      int left = (width - pixs) / 2;
      dx -= left;
      panel.x = left + halfLineWidth;
      
      Rectangle2D.Float dot = new Rectangle2D.Float();
      dot.width = tripleLineWidth;
      dot.height = tripleLineWidth;
      
      Color bottomColor = Colors.getBgCol();
      g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
      
      Composite origComp = g2d.getComposite();
      for (int i = 0; i < 3; i++) {
         if (filled) {
            // Alpha is 0.2, 0.6 and 1.0 for the three panels.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f + 0.4f * i));
         } 
      
         // unfilled icons draw only the middle panel
         if (!filled) {
            // Skipped panels still advance the position, so the middle panel is drawn where it
            // would sit in the filled icon.
            if (i != 1) {
               panel.y += block + margin;
               panel.x += dx;
               continue;
            }
         } 
      
         g2d.setColor(bottomColor);
         g2d.fill(panel);
      
         g2d.setColor(Color.BLACK);
         g2d.draw(panel);
      
         GeneralPath path = new GeneralPath();
         // The dividers sit one and two cell widths (block minus one line) from the panel's left
         // edge.
         path.moveTo(panel.x + block - lineWidth, panel.y);
         path.lineTo(panel.x + block - lineWidth, panel.y + panel.height);
         path.moveTo(panel.x + block * 2 - (lineWidth * 2), panel.y);
         path.lineTo(panel.x + block * 2 - (lineWidth * 2), panel.y + panel.height);
         g2d.draw(path);
      
         // Centres the dot in the first cell, then steps one cell width for each of the other two.
         dot.y = panel.y + (panel.height / 2.0f) - tripleLineWidth / 2.0f;
         dot.x = panel.x + ((block - lineWidth) / 2.0f) - tripleLineWidth / 2.0f;
      
         g2d.fill(dot);
         dot.x += block - lineWidth;
         g2d.fill(dot);
         dot.x += block - lineWidth;
         g2d.fill(dot);
      
         panel.y += (block + margin);
         panel.x += dx;
      }
      
      // Restores the composite changed by the filled branch.
      g2d.setComposite(origComp);
   }

}
