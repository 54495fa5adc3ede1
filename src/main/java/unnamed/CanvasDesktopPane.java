/*
 * Hands its layout to the owning host, keeps each attached info panel stacked just behind its
 * owner frame, and paints the background, an optional centred wrapped message and an optional grid
 * overlay. Its preferred size comes from the extents of the anchored frames. The host's message,
 * overlayVisible, overlay and useSuperSize fields are read on every paint or size query, so
 * changing them and then repainting or revalidating changes what the pane shows.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

class CanvasDesktopPane extends JDesktopPane {
   final DropTargetHost owner;

   CanvasDesktopPane(DropTargetHost owner) {
      this.owner = owner;
   }

   @Override
   public void doLayout() {
      // Layout is left entirely to the host; the default JDesktopPane layout never runs here.
      this.owner.layoutChildren();
   }

   @Override
   public void setPosition(Component component, int position) {
      super.setPosition(component, position);
      if (component instanceof LabelPanelOwner) {
         LabelPanelOwner refreshOwner = (LabelPanelOwner)component;
         if (refreshOwner.infoPanel != null) {
            // Keep the attached panel directly behind its owner.
            int panelPosition = position == -1 ? -1 : position + 1;
            // -1 means the end of the layer and is passed on as it is; otherwise the panel takes
            // the next index. The recursive call re-checks the panel in case it is itself a
            // LabelPanelOwner.
            this.setPosition(refreshOwner.infoPanel, panelPosition);
         }
      }

   }

   @Override
   public void paintComponent(Graphics g) {
      g.setColor(this.getBackground());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.owner.message != null) {
         ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setColor(Color.LIGHT_GRAY);
         Font font = g.getFont();
         g.setFont(font.deriveFont(font.getSize() * 2.0F));
         FontMetrics metrics = g.getFontMetrics();
         int lineHeight = metrics.getHeight();
         // The wrap width leaves one line height of margin on each side; for example, a width of
         // 800 with a line height of 30 wraps at 740 pixels.
         List lines = AwtSwingUtils.wrapText(this.owner.message, g, this.getWidth() - lineHeight - lineHeight);
         int maxWidth = 0;

         for(int i = 0; i < lines.size(); ++i) {
            maxWidth = Math.max(maxWidth, (int)Math.ceil(metrics.getStringBounds((String)lines.get(i), g).getWidth()));
         }

         int totalHeight = lineHeight * lines.size();
         // Centres the block vertically and adds the ascent because drawString takes a baseline;
         // for example, a height of 600 with 3 lines of 30 gives y = 255 + ascent.
         int y = (this.getHeight() - totalHeight) / 2 + metrics.getAscent();

         for(int i = 0; i < lines.size(); ++i) {
            // Every line shares one left edge, centred on the widest line, so the text is
            // left-aligned inside a centred box.
            g.drawString((String)lines.get(i), (this.getWidth() - maxWidth) / 2, y);
            y += lineHeight;
         }
      }

      if (this.owner.overlayVisible) {
         g.setColor(DropTargetHost.overlayColor);
         this.owner.overlay.drawGrid(g, this.getWidth(), this.getHeight());
      }

   }

   @Override
   public Dimension getPreferredSize() {
      if (this.owner.useSuperSize) {
         return super.getPreferredSize();
      } else {
         int maxX = 0;
         int maxY = 0;

         for(JInternalFrame frame : this.getAllFrames()) {
            if (frame instanceof AnchoredFrame) {
               Point extent = ((AnchoredFrame)frame).getPreferredExtent();
               maxX = Math.max(maxX, extent.x);
               maxY = Math.max(maxY, extent.y);
            }
         }

         // Only AnchoredFrame instances count, plus a 10-pixel margin; with none present the
         // result is 10 by 10.
         return new Dimension(maxX + 10, maxY + 10);
      }
   }
}
