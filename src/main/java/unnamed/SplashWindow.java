/*
 * Shows a borderless startup window. The constructor loads an optional background image and falls
 * back to a given size when there is none. It converts fractional layout frames into pixel
 * rectangles, then sizes and centres the window at the painted size divided by a scale factor.
 * When the window gets its native peer, addNotify paints everything once into the offscreen image
 * in buffer. The picture is either the background image or a white page with a fitted title and a
 * black border, followed by the text lines and a right-aligned footer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JWindow;

import solsavo.Drawing;

public class SplashWindow extends JWindow {

   int width;
   int height;
   int scaledWidth;
   int scaledHeight;
   Image buffer;
   private Image backImage;
   private String title;
   private File fontFile;
   private int fontFormat;
   private String footer;
   private Rectangle footerBounds;
   private String[] lines;
   private Rectangle titleBounds;
   private Rectangle linesBounds;
   /**
    * The divisor from the painted size to the window size, taken from the constructor's width
    * argument. It must be non-zero because the sizes use integer division.
    */
   private int scale;
   private static String fontName = decode(toChars(""));

   private static char[] toChars(String str) {
      char[] arrayOfChar = str.toCharArray();
      if (arrayOfChar.length == 1) {
         arrayOfChar[0] ^= 0x46;
      }

      return arrayOfChar;
   }

   /**
    * XORs each character with a key that cycles through five values by position, then interns the
    * result. fontName is built this way when the class loads.
    */
   private static String decode(char[] arrayOfChar) {
      for(int i = 0; i < arrayOfChar.length; ++i) {
         byte key;
         switch(i % 5) {
         case 0:
            key = 56;
            break;
         case 1:
            key = 100;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 70;
         }

         arrayOfChar[i] = (char)(arrayOfChar[i] ^ key);
      }

      return (new String(arrayOfChar)).intern();
   }

   public SplashWindow(GraphicsConfiguration ge, URL imageURL, String appName, Rectangle2D appNameFrame, File fontFile, int fontFormat, String[] lines, Rectangle2D linesFrame, String copyright, Rectangle2D copyrightFrame, int width, Dimension dimension) {
      super(null, ge);
      this.scale = width;
      this.fontFile = fontFile;
      this.fontFormat = fontFormat;
      ImagePanel panel = new ImagePanel(this, false);
      this.setContentPane(panel);
      // The lines array is copied, so later changes by the caller do not alter what gets painted.
      this.lines = (String[]) lines.clone();
      this.footer = copyright;
      this.title = appName;
      if (imageURL != null) {
         this.backImage = this.getToolkit().createImage(imageURL);
      }

      if (this.backImage != null) {
         MediaTracker medTrack = new MediaTracker(this);
         medTrack.addImage(this.backImage, 0);

         // wait for the image to load, retrying when interrupted
         while(true) {
            try {
               medTrack.waitForID(0);
               // A failed load clears backImage. The size then falls back to dimension, and
               // paintSplash draws the plain page instead.
               if(medTrack.isErrorAny() ) {
                  this.backImage = null;
               }
            } catch (InterruptedException ie) {
               // An interrupted wait loops back and waits again instead of giving up on the image.
               continue;
            }

            if (this.backImage != null) {
               this.width = this.backImage.getWidth(null);
               this.height = this.backImage.getHeight(null);
            }
            break;
         }
      }

      if (this.backImage == null) {
         this.width = dimension.width;
         this.height = dimension.height;
      }

      this.titleBounds = toRect(appNameFrame, this.width, this.height);
      this.linesBounds = toRect(linesFrame, this.width, this.height);
      this.footerBounds = toRect(copyrightFrame, this.width, this.height);
      // Example: a 600 by 400 image with scale 2 gives a 300 by 200 window, centred in the screen
      // bounds of its graphics configuration. The buffer is still painted at 600 by 400.
      this.scaledWidth = this.width / this.scale;
      this.scaledHeight = this.height / this.scale;
      this.setSize(this.scaledWidth, this.scaledHeight);
      Rectangle rect = this.getGraphicsConfiguration().getBounds();
      this.setLocation(rect.x + (rect.width - this.scaledWidth) / 2, rect.y + (rect.height - this.scaledHeight) / 2);
   }

   /**
    * Scales a fractional frame to pixels and rounds each part by adding 0.5 before truncating. For
    * example, x 0.1 at width 405 gives 40.5 + 0.5, which is 41. The third parameter is the height,
    * used for y and for height.
    */
   private static Rectangle toRect(Rectangle2D d, int width, int scale) {
      return new Rectangle((int)(d.getX() * (double)width + 0.5D), (int)(d.getY() * (double)scale + 0.5D), (int)(d.getWidth() * (double)width + 0.5D), (int)(d.getHeight() * (double)scale + 0.5D));
   }

   /**
    * Painting waits for addNotify because createImage(width, height) returns null until the
    * component is displayable. sync then flushes the pending drawing.
    */
   public void addNotify() {
      super.addNotify();
      this.paintSplash();
      this.getToolkit().sync();
   }

   private void paintSplash() {
      this.buffer = this.createImage(this.width, this.height);
      if (this.buffer != null) {
         Graphics2D graphics2D = (Graphics2D)this.buffer.getGraphics();
         AwtSwingUtils.applyTextHints(this.getToolkit(), graphics2D, true);
         Font font;
         if (this.backImage == null) {
            graphics2D.setColor(Color.WHITE);
            graphics2D.fillRect(0, 0, this.width, this.height);
            graphics2D.setColor(Color.BLACK);
            font = null;

            // A missing or unreadable font file leaves font null, so fontName in bold italic is
            // used instead. Size 1 is only the starting size handed to scaleFontToFit.
            try {
               font = Font.createFont(this.fontFormat, this.fontFile);
            } catch (IOException ioe) {
            } catch (FontFormatException ffe) {
            }

            if (font == null) {
               font = new Font(fontName, Font.BOLD | Font.ITALIC, 1);
            }

            Font font_1 = Drawing.scaleFontToFit(font, this.title, this.titleBounds.height, this.titleBounds.width, graphics2D);
            graphics2D.setFont(font_1);
            Rectangle2D rectangle2D = font_1.createGlyphVector(graphics2D.getFontRenderContext(), this.title).getVisualBounds();
            // Subtracting the visual bounds' x and y puts the top-left of the drawn glyphs, not
            // the baseline, at the corner of titleBounds.
            graphics2D.drawString(this.title, (int) (this.titleBounds.x - rectangle2D.getX() + 0.5), (int) (this.titleBounds.y - rectangle2D.getY() + 0.5));
            // Border thickness is width / 70 rounded to the nearest pixel. A 600-pixel page gives
            // 635 / 70 = 9 pixels on each of the four edges.
            int border = (this.width + 35) / 70;
            graphics2D.fillRect(0, 0, this.width, border);
            graphics2D.fillRect(0, 0, border, this.height);
            graphics2D.fillRect(0, this.height - border, this.width, border);
            graphics2D.fillRect(this.width - border, 0, border, this.height);
         } else {
            graphics2D.drawImage(this.backImage, 0, 0, null);
         }

         // The background image is not needed once it is drawn into buffer, so the reference is
         // dropped.
         this.backImage = null;
         graphics2D.setColor(Color.BLACK);
         font = new Font(fontName, Font.PLAIN, 1);
         // Each line gets an equal share of the height of linesBounds, so lines must be non-empty
         // or this divides by zero.
         int ything = this.linesBounds.height / this.lines.length;

         for(int i = 0; i < this.lines.length; ++i) {
            Font font2 = Drawing.scaleFontToFit(font, this.lines[i], ything, this.linesBounds.width, graphics2D);
            // If any line would need a font smaller than the size-1 starting font, painting stops
            // here and neither the lines nor the footer are drawn.
            if (font2.getSize2D() < font.getSize2D()) {
               return;
            }
         }

         // Lines are drawn bottom-up. The last line's baseline sits one descent above the bottom
         // of linesBounds, and each earlier line moves up by the height of the line just drawn.
         int ything2 = this.linesBounds.y + this.linesBounds.height - graphics2D.getFontMetrics().getDescent();

         for(int urmom = this.lines.length - 1; urmom >= 0; --urmom) {
            Rectangle2D rectangle_2D = graphics2D.getFontMetrics().getStringBounds(this.lines[urmom], graphics2D);
            graphics2D.drawString(this.lines[urmom], this.linesBounds.x, ything2);
            ything2 = (int)((double)ything2 - rectangle_2D.getHeight());
         }

         font = Drawing.scaleFontToFit(font, this.footer, this.footerBounds.height, this.footerBounds.width, graphics2D);
         graphics2D.setFont(font);
         Rectangle2D rectangle2D = graphics2D.getFontMetrics().getStringBounds(this.footer, graphics2D);
         // The footer is right-aligned. Its x is the right edge of footerBounds minus the string
         // width, and its baseline sits one descent above the bottom.
         graphics2D.drawString(this.footer, (int)((double)this.footerBounds.x + (double)this.footerBounds.width - rectangle2D.getWidth()), this.footerBounds.y + this.footerBounds.height - graphics2D.getFontMetrics().getDescent());
         graphics2D.dispose();
      }
   }

   /**
    * Reports the unscaled painted size, not the scaled size passed to setSize.
    */
   public Dimension getPreferredSize() {
      return new Dimension(this.width, this.height);
   }

   public void dispose() {
      this.buffer = null;
      this.footer = null;
      super.dispose();
   }
}
