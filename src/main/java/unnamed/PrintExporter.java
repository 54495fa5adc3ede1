/*
 * Exports a buffer of styled characters as printed pages by four routes: Java printing, PostScript
 * for a file or a print service, RTF, and a route that writes a binary layout file and starts an
 * external program. exportDocument is the hub. createLayoutState turns preferences into
 * device-unit layout state on a DocumentPrinter, validateLayout records the first problem, and the
 * format then picks the output. layoutPage paginates and draws for both Graphics2D and PostScript
 * text. It stores where each page stopped so that page n starts after page n-1, which means a pass
 * must start at page 0 and go up in order. The class shares static state across calls: the printer
 * job, the print attributes and the last chosen printers, which saveSettings and loadSettings
 * carry as text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Holds static members only; the private constructor below keeps the class from being
 * instantiated.
 */
public final class PrintExporter {
   /**
    * Built once in the static initializer; createSaveDialog offers the RTF filter for RTF exports
    * and this one for everything else.
    */
   private static FileFilter psFileFilter;
   private static FileFilter rtfFileFilter;
   /**
    * Created on the first Java print and reused afterwards, so later jobs start from the same job
    * object.
    */
   private static PrinterJob printerJob;
   /**
    * One attribute set reused across printToService calls. The print dialog stores the user's
    * choices in it, and exportDocument reads the chosen media size from it.
    */
   private static PrintRequestAttributeSet printAttributes;
   /**
    * Print service used last for Java printing. It is reapplied to the job before the dialog opens
    * and survives restarts through saveSettings and loadSettings.
    */
   private static PrinterChoice javaPrinter;
   /**
    * Service chosen last in printToService, matched by name to preselect it the next time the
    * dialog opens.
    */
   private static PrinterChoice winPrinter;
   /**
    * Text table filled in the static initializer; every user message and PostScript fragment in
    * this class is read from it by index.
    */
   private static String[] strings;

   private PrintExporter() {
   }

   /**
    * Lays out one page, starting where the previous page stopped. With a Graphics it draws
    * directly; with null graphics it appends PostScript to builder. When pass is false nothing is
    * drawn or appended, although the Graphics colour is still set. It returns 0 when the page
    * exists and 1 when it does not, matching Printable's PAGE_EXISTS and NO_SUCH_PAGE. On success
    * it records the stop index in the page table that the next page reads.
    */
   private static int layoutPage(DocumentPrinter doc, Graphics graphics, PageFormat pageFormat, StringBuilder builder, int pageIndex, Component parent, boolean pass) throws IOException {
      int startIndex;
      int pageMark;
      // Page 0 resets the page tables with room for 20 pages, so every new pass over the document
      // must begin here.
      if (pageIndex == 0) {
         DocumentPrinter.setPageCapacity(doc, 20);
         DocumentPrinter.setPageEnds(doc, new int[DocumentPrinter.getPageCapacity(doc)]);
         DocumentPrinter.setPageMarks(doc, new int[DocumentPrinter.getPageCapacity(doc)]);
         startIndex = 0;
         pageMark = 0;
      } else {
         // The stored end is the newline, form feed or wrap point where the previous page stopped,
         // so the next page starts one past it; an end of 1200 gives a start of 1201.
         startIndex = DocumentPrinter.getPageEnds(doc)[pageIndex - 1] + 1;
         pageMark = DocumentPrinter.getPageMarks(doc)[pageIndex - 1];
         // When the previous page used up the text, its stored end equals the text length, the
         // start lands past the end, and no further page exists.
         if (startIndex == 0 || startIndex >= DocumentPrinter.getTextLength(doc)) {
            return 1;
         }

         // The tables double once pageIndex reaches capacity, for example from 20 to 40 at page
         // index 20. Copying keeps the earlier ends, which any later page still needs.
         if (pageIndex >= DocumentPrinter.getPageCapacity(doc)) {
            int newCapacity = DocumentPrinter.getPageCapacity(doc) * 2;
            int[] newPageEnds = new int[newCapacity];
            int[] newPageMarks = new int[newCapacity];
            System.arraycopy(DocumentPrinter.getPageEnds(doc), 0, newPageEnds, 0, DocumentPrinter.getPageCapacity(doc));
            System.arraycopy(DocumentPrinter.getPageMarks(doc), 0, newPageMarks, 0, DocumentPrinter.getPageCapacity(doc));
            DocumentPrinter.setPageEnds(doc, newPageEnds);
            DocumentPrinter.setPageMarks(doc, newPageMarks);
            DocumentPrinter.setPageCapacity(doc, newCapacity);
         }
      }

      Graphics2D g2 = null;
      if(graphics != null) {
         g2 = (Graphics2D) graphics;
         // Fractional metrics are turned off so that FontMetrics reports whole-unit advances,
         // which match the integer x positions this layout steps by.
         g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
         g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      } else if(pass) {
         // @formatter:off
         builder.append(strings[16] + (pageIndex + 1) + " " + (pageIndex + 1) + "\n");
         // A PostScript page opens with a record that holds the 1-based page number twice,
         // followed by fixed setup text.
         builder.append(strings[22]);
         // Page height in inches times 72 gives points; an 11-inch page gives 792.0.
         builder.append(strings[20] + DocumentPrinter.getPageHeight(doc) * 72.0D + strings[14]);
         // @formatter:on
      }

      int imageHeight;
      if (g2 != null) {
         // Scales device units, which are dots at the configured resolution, down to 1/72-inch
         // units. At 300 dots per inch the factor is 0.24, so 300 units cover 72 units, one inch.
         g2.scale(72.0D / DocumentPrinter.getHorizontalResolution(doc), 72.0D / DocumentPrinter.getVerticalResolution(doc));
      } else if (pass) {
         // The PostScript route emits the same two scale factors as text in place of calling
         // scale.
         builder.append("" + 72.0D / DocumentPrinter.getHorizontalResolution(doc) + " " + 72.0D / DocumentPrinter.getVerticalResolution(doc) + strings[17]);
      }

      // Page size in inches times dots per inch gives device units. An 8.5 by 11 page at 300 dpi
      // gives imageHeight 2550 across and pageHeight 3300 down. From here on, imageHeight is the
      // horizontal extent that lines are fitted into.
      int pageHeight = (int) (DocumentPrinter.getPageHeight(doc) * DocumentPrinter.getVerticalResolution(doc));
      imageHeight = (int) (DocumentPrinter.getPageWidth(doc) * DocumentPrinter.getHorizontalResolution(doc));
      // In landscape the extents swap so that lines run along the long edge. After rotate(-π/2)
      // and translate(-imageHeight, 0), layout point (x, y) lands at device (y, imageHeight - x),
      // so the layout origin maps to device (0, imageHeight).
      if (DocumentPrinter.isLandscape(doc)) {
         int swap = pageHeight;
         pageHeight = imageHeight;
         imageHeight = swap;
         if (g2 != null) {
            g2.rotate(-1.5707963267948966D);
            g2.translate(-imageHeight, 0);
         } else if (pass) {
            builder.append(strings[28]);
            builder.append("" + -imageHeight + strings[30]);
         }
      }

      // Selects the plain font, index 0, first, so the metrics taken just below describe the base
      // font of the page.
      selectFont(doc, g2, builder, 0, pass);
      FontMetrics metrics = null;
      int maxAscent;
      int fontHeight;
      int lineHeight;
      int charWidth;
      int cellWidth;
      // On the Graphics route, real metrics are used, and the width of 'W' serves as the fixed
      // cell for graphic glyphs and for any fixed-width measuring.
      if (g2 != null) {
         metrics = g2.getFontMetrics();
         maxAscent = metrics.getMaxAscent();
         fontHeight = metrics.getHeight();
         lineHeight = (int) (fontHeight * DocumentPrinter.getLineSpacing(doc));
         charWidth = metrics.charWidth('W');
         cellWidth = charWidth;
      } else {
         // The PostScript route has no metrics, so it estimates them. The cell is ceil(0.6 ×
         // fontWidth) and the ascent is 73% of fontHeight. For fontHeight 41 that gives a cell of
         // 25, an ascent of 29 and a lineHeight of 41 at spacing 1.0.
         fontHeight = DocumentPrinter.getFontHeight(doc);
         cellWidth = (int) Math.ceil(0.6D * DocumentPrinter.getFontWidth(doc));
         maxAscent = (int) (fontHeight * 0.73D);
         lineHeight = (int) (fontHeight * DocumentPrinter.getLineSpacing(doc));
         charWidth = cellWidth;
      }

      // boxPadding widens the boxes drawn behind PostScript graphic runs: 41/20 + 1 = 3. The
      // baseline centres the extra leading. At spacing 1.5, lineHeight is 61 and the offset is 29
      // + (61 - 41)/2 = 39.
      int boxPadding = lineHeight / 20 + 1;
      int baselineOffset = maxAscent + (lineHeight - fontHeight) / 2;
      if (g2 != null) {
         // The glyph atlas is rebuilt only when graphic characters are present and the cell size
         // has changed. It is 32 by 8, so it has 256 cells, one for each low-byte code.
         // GradientPainter paints it using the vertical-to-horizontal resolution ratio.
         if (DocumentPrinter.hasStructureGlyphs(doc) && (DocumentPrinter.getGlyphAtlas(doc) == null || DocumentPrinter.getGlyphCellWidth(doc) != charWidth || DocumentPrinter.getGlyphCellHeight(doc) != lineHeight)) {
            DocumentPrinter.setGlyphAtlas(doc, g2.getDeviceConfiguration().createCompatibleImage(charWidth * 32, lineHeight * 8));
            List<Color> glyphColors = new ArrayList<>();
            glyphColors.add(DocumentPrinter.getThemeSource(doc).getUiColor(1));
            List<Color> colors = new ArrayList<>();
            colors.add(Color.WHITE);
            GradientPainter.paintGradient(DocumentPrinter.getGlyphAtlas(doc), charWidth, lineHeight, DocumentPrinter.getVerticalResolution(doc) / DocumentPrinter.getHorizontalResolution(doc), 6, glyphColors, colors);
         }

         // Records the cell size the atlas was built for, so the following pages reuse it until
         // the metrics change.
         DocumentPrinter.setGlyphCellWidth(doc, charWidth);
         DocumentPrinter.setGlyphCellHeight(doc, lineHeight);
      }

      // Margins are cut to whole device units, since all x positions below are ints.
      int leftMargin = (int) DocumentPrinter.getLeftMargin(doc);
      int rightMargin = (int) DocumentPrinter.getRightMargin(doc);
      boolean mirrored = false;
      int y;
      // != and == have equal precedence and are read left to right, so the test is (odd index) ==
      // mirrorEvenPages. pageIndex 1 is page 2, so with the flag set, pages 2, 4 and so on swap
      // margins; with it clear, pages 1, 3 and so on swap.
      if (DocumentPrinter.isMirrorMargins(doc) && pageIndex % 2 != 0 == DocumentPrinter.isMirrorEvenPages(doc)) {
         leftMargin = (int) DocumentPrinter.getRightMargin(doc);
         rightMargin = (int) DocumentPrinter.getLeftMargin(doc);
         mirrored = true;
      }

      // The space left after margins and gaps is split evenly. For 2550 across, margins of 150
      // each and two columns with a gap of 75: (2550 - 300 - 75) / 2 = 1087.5. The result is a
      // double because the margins and the gap are doubles.
      double columnWidth = (imageHeight - rightMargin - leftMargin - DocumentPrinter.getColumnGap(doc) * (DocumentPrinter.getColumnCount(doc) - 1)) / DocumentPrinter.getColumnCount(doc);
      // Every column must hold at least four cells. The message differs for single- and
      // multi-column layouts, a hint is appended for a horizontal resolution below 9, and
      // returning 1 stops output with the message recorded.
      if (columnWidth < cellWidth * 4) {
         if (DocumentPrinter.getColumnCount(doc) > 1) {
            DocumentPrinter.setErrorMessage(doc, strings[21]);
         } else {
            DocumentPrinter.setErrorMessage(doc, strings[11]);
         }

         if (DocumentPrinter.getHorizontalResolution(doc) < 9.0D) {
            DocumentPrinter.appendErrorMessage(doc, strings[31]);
         }

         return 1;
      } else {
         // The header is drawn in black. Body runs change colour only in colour mode, starting
         // from this state.
         setColor(g2, builder, Color.BLACK, pass);
         y = (int) DocumentPrinter.getTopMargin(doc);
         int left = leftMargin;
         int right = imageHeight - rightMargin;
         // The page label sits at the left margin, or at the right margin on mirrored pages. The
         // header band then shrinks on that side by the label width plus three cells.
         if (DocumentPrinter.isPageNumbersShown(doc)) {
            String pageLabel = strings[25] + (pageIndex + 1);
            int labelWidth = stringWidth(metrics, cellWidth, pageLabel);
            if (mirrored) {
               drawString(g2, builder, pageLabel, imageHeight - rightMargin - labelWidth, y + baselineOffset, pass);
               right -= labelWidth + charWidth * 3;
            } else {
               drawString(g2, builder, pageLabel, leftMargin, y + baselineOffset, pass);
               left += labelWidth + charWidth * 3;
            }
         }

         // A header too wide for the band is cut: space is kept for the strings[26] marker, and
         // fitCharsForward gives how many characters fit. With fixed cells of 25 and 200 units
         // available, 8 characters are kept.
         if (DocumentPrinter.getHeaderText(doc) != null) {
            int headerWidth = charsWidth(metrics, cellWidth, DocumentPrinter.getHeaderText(doc), 0, DocumentPrinter.getHeaderLength(doc));
            int headerCount = DocumentPrinter.getHeaderLength(doc);
            if (left + headerWidth > right) {
               int available = right - left - stringWidth(metrics, cellWidth, strings[26]);
               headerCount = fitCharsForward(metrics, cellWidth, DocumentPrinter.getHeaderText(doc), 0, DocumentPrinter.getHeaderLength(doc), available);
            }

            if (headerCount > 0) {
               drawChars(g2, builder, DocumentPrinter.getHeaderText(doc), 0, headerCount, left, y + baselineOffset, pass);
               // The marker is drawn only when the header was cut, directly after the characters
               // that were kept.
               if (headerCount < DocumentPrinter.getHeaderLength(doc)) {
                  left += charsWidth(metrics, cellWidth, DocumentPrinter.getHeaderText(doc), 0, headerCount);
                  drawString(g2, builder, strings[26], left, y + baselineOffset, pass);
               }
            }
         }

         // With a header, the file line takes the next line and the full width between the
         // margins. Without one, it shares the first line with the page label and uses the band
         // narrowed for it.
         if (DocumentPrinter.getFileLine(doc) != null) {
            if (DocumentPrinter.getHeaderText(doc) != null) {
               left = leftMargin;
               right = imageHeight - rightMargin;
            }

            // The file line sits one lineHeight below the header line only when a header exists.
            int footerY = y + baselineOffset + (DocumentPrinter.getHeaderText(doc) != null ? lineHeight : 0);
            int footerWidth = charsWidth(metrics, cellWidth, DocumentPrinter.getFileLine(doc), 0, DocumentPrinter.getFileLineLength(doc));
            int footerStart = 0;
            // A file line too wide for the band keeps its tail. fitCharsBackward gives the first
            // index kept: for 40 characters, 200 units and cells of 25, it starts at 32 and shows
            // the last 8 after the marker.
            if (left + footerWidth > right) {
               int available = right - left - stringWidth(metrics, cellWidth, strings[26]);
               footerStart = fitCharsBackward(metrics, cellWidth, DocumentPrinter.getFileLine(doc), 0, DocumentPrinter.getFileLineLength(doc), available);
            }

            // footerStart reaches the full length only when nothing fits, and then the line is
            // skipped.
            if (footerStart < DocumentPrinter.getFileLineLength(doc)) {
               int footerX = left;
               if (footerStart > 0) {
                  drawString(g2, builder, strings[26], left, footerY, pass);
                  footerX += stringWidth(metrics, cellWidth, strings[26]);
               }

               drawChars(g2, builder, DocumentPrinter.getFileLine(doc), footerStart, DocumentPrinter.getFileLineLength(doc) - footerStart, footerX, footerY, pass);
            }
         }

         // The body starts three lines below the top margin when any header element is shown, and
         // four when both header and file line are. With lineHeight 41 that is 123 or 164 units.
         y += (DocumentPrinter.isPageNumbersShown(doc) || DocumentPrinter.getHeaderText(doc) != null || DocumentPrinter.getFileLine(doc) != null ? lineHeight * 3 : 0) + (DocumentPrinter.getHeaderText(doc) != null && DocumentPrinter.getFileLine(doc) != null ? lineHeight : 0);
         int columnX = leftMargin;
         int x = columnX;
         // The null colour and style -1 make sure the first body run sets both the colour and the
         // font.
         Color currentColor = null;
         int currentFontStyle = -1;
         int column = 0;
         int columnRight = leftMargin + (int) columnWidth;
         int bottom = pageHeight - (int) DocumentPrinter.getBottomMargin(doc);
         // At least two body lines must fit below the header block; otherwise the page fails with
         // a message, plus a hint for a vertical resolution below 9.
         if (y + lineHeight * 2 > bottom) {
            DocumentPrinter.setErrorMessage(doc, strings[12]);
            if (DocumentPrinter.getVerticalResolution(doc) < 9.0D) {
               DocumentPrinter.appendErrorMessage(doc, strings[24]);
            }

            return 1;
         } else {
            int index = startIndex;
            // Each pass through this loop handles one run of characters, one newline, or a stop at
            // the end of a page or column.
            while (index < DocumentPrinter.getTextLength(doc)) {
               char ch = DocumentPrinter.getText(doc)[index];
               char attr = DocumentPrinter.getCharStyles(doc)[index];
               // An unflagged form feed ends the page. index is left on the form feed, so the next
               // page starts just after it.
               if (DocumentPrinter.isBreakAtFormFeeds(doc) && ch == '\f' && (attr & 512) == 0) {
                  break;
               }

               boolean wrapped = false;
               if (ch != '\n') {
                  // The low five bits of the attribute pick a theme style, 0 to 31, and bit 512
                  // marks a graphic character. Graphic runs take UI colour 1 and never change the
                  // font.
                  int runStart = index;
                  int style = attr & 31;
                  boolean isGraphic = (attr & 512) != 0;
                  Color runColor;
                  int fontStyle;
                  if (isGraphic) {
                     runColor = DocumentPrinter.getThemeSource(doc).getUiColor(1);
                     fontStyle = 4;
                  } else {
                     runColor = DocumentPrinter.getThemeSource(doc).getColor(style);
                     fontStyle = DocumentPrinter.getThemeSource(doc).getSettingValue(style);
                  }

                  // extend the run while the characters share kind, color and font
                  index++;
                  // A graphic run takes in every following flagged character, newlines included. A
                  // text run stops at a newline, at a form feed when form feeds break pages, or at
                  // a style whose colour (in colour mode) or font style differs. Styles that look
                  // alike therefore merge into one draw call.
                  while (index < DocumentPrinter.getTextLength(doc)) {
                     char nextAttr = DocumentPrinter.getCharStyles(doc)[index];
                     if (((DocumentPrinter.getCharStyles(doc)[index] & 512) != 0) != isGraphic) {
                        break;
                     }

                     if (isGraphic) {
                        index++;
                        continue;
                     }

                     if (DocumentPrinter.getText(doc)[index] == '\n' || DocumentPrinter.isBreakAtFormFeeds(doc) && DocumentPrinter.getText(doc)[index] == '\f') {
                        break;
                     }

                     int nextStyle = nextAttr & 31;
                     if (nextStyle == style) {
                        index++;
                        continue;
                     }

                     if (DocumentPrinter.isPrintInColor(doc)) {
                        Color nextColor = DocumentPrinter.getThemeSource(doc).getColor(nextStyle);
                        if (runColor != nextColor && !nextColor.equals(runColor)) {
                           break;
                        }
                     }

                     if (DocumentPrinter.getThemeSource(doc).getSettingValue(nextStyle) != fontStyle) {
                        break;
                     }

                     index++;
                  }

                  // The font is changed only when the run's style differs from the current one,
                  // which keeps PostScript font switches to a minimum.
                  if (fontStyle != currentFontStyle && !isGraphic) {
                     metrics = selectFont(doc, g2, builder, fontStyle, pass);
                     currentFontStyle = fontStyle;
                  }

                  // Graphic runs are measured with null metrics, that is count × cellWidth, to
                  // match the fixed atlas cells.
                  FontMetrics runMetrics = isGraphic ? null : metrics;
                  // A run that overflows the column is cut to what fits. The cut is always below
                  // the run's end and never before runStart. At x 1000, columnRight 1237 and cells
                  // of 25, nine characters fit.
                  if (x + charsWidth(runMetrics, cellWidth, DocumentPrinter.getText(doc), runStart, index - runStart) > columnRight) {
                     index = fitCharsForward(runMetrics, cellWidth, DocumentPrinter.getText(doc), runStart, index, columnRight - x);
                     wrapped = true;
                     // The first wrap in a PostScript export asks once whether to go on, giving
                     // the column width in characters, for example 1087 / 25 = 43. Aborting
                     // records strings[27], which saveFile and printToService treat as a silent
                     // cancel.
                     if (g2 == null && DocumentPrinter.isWrapWarningPending(doc) && pass) {
                        DocumentPrinter.setWrapWarningPending(doc, false);
                        if (Dialogs.confirmAbort(parent, strings[9] + (columnRight - columnX) / cellWidth + strings[10] + strings[23], strings[19])) {
                           DocumentPrinter.setErrorMessage(doc, strings[27]);
                           return 1;
                        }
                     }
                  }

                  // A cut at runStart leaves nothing to draw on this line, so only the line break
                  // below happens.
                  if (index > runStart) {
                     // Colours are compared by reference first, then with equals, so a new but
                     // equal Color object does not emit another colour change.
                     if (DocumentPrinter.isPrintInColor(doc) && currentColor != runColor && !runColor.equals(currentColor)) {
                        setColor(g2, builder, runColor, pass);
                        currentColor = runColor;
                     }

                     if (isGraphic) {
                        // Each graphic character copies one atlas cell picked by its low byte:
                        // column glyph & 31, row glyph >> 5. Code 65 gives column 1 and row 2, so
                        // srcX = charWidth and srcY = 2 × lineHeight.
                        if (g2 != null) {
                           for (int i = runStart; i < index; ++i) {
                              int glyph = DocumentPrinter.getText(doc)[i] & 255;
                              int srcX = (glyph & 31) * charWidth;
                              int srcY = (glyph >> 5) * lineHeight;
                              g2.drawImage(DocumentPrinter.getGlyphAtlas(doc), x, y, x + charWidth, y + lineHeight, srcX, srcY, srcX + charWidth, srcY + lineHeight, null);
                              x += charWidth;
                           }
                        } else {
                           // The PostScript graphic run draws a box padded by boxPadding on every
                           // side and then the escaped characters. y is negated because layout y
                           // grows downward while PostScript's y axis grows upward.
                           if (pass) {
                              builder.append(strings[22]);
                              builder.append(x - boxPadding + " " + -(y + lineHeight + boxPadding) + " " + ((index - runStart) * cellWidth + boxPadding * 2) + " " + (lineHeight + boxPadding * 2) + strings[13]);
                              builder.append(x + " " + -y + " " + PostScriptColor.escapeChars(DocumentPrinter.getText(doc), runStart, index - runStart) + strings[29]);
                              builder.append(strings[15]);
                           }

                           x += (index - runStart) * cellWidth;
                        }
                     } else {
                        drawChars(g2, builder, DocumentPrinter.getText(doc), runStart, index - runStart, x, y + baselineOffset, pass);
                        x += charsWidth(metrics, cellWidth, DocumentPrinter.getText(doc), runStart, index - runStart);
                     }
                  }

                  // An unwrapped run already leaves index on the next unused character, so the
                  // ++index at the bottom of the loop is skipped.
                  if (!wrapped) {
                     continue;
                  }

                  // A wrapped run steps back one character and acts as a newline, so the ++index
                  // at the bottom lands on the cut point and the rest of the run starts the next
                  // line.
                  --index;
                  ch = '\n';
               }

               // A newline moves down one line. If the following line would not fit, the next
               // column starts at the top margin, not below the header block. After the last
               // column the loop breaks with index on the newline or wrap point.
               if (ch == '\n') {
                  y += lineHeight;
                  if (y + lineHeight > bottom) {
                     if (++column >= DocumentPrinter.getColumnCount(doc)) {
                        break;
                     }

                     y = (int) DocumentPrinter.getTopMargin(doc);
                     // Column starts step by width plus gap; for column 1: 150 + 1 × (1087.5 + 75)
                     // = 1312.
                     columnX = (int) (leftMargin + column * (columnWidth + DocumentPrinter.getColumnGap(doc)));
                     columnRight = columnX + (int) columnWidth;
                  }

                  x = columnX;
               }

               ++index;
            }

            // The stop index is stored so that the next page, or a repeat of this one, can find
            // its start.
            DocumentPrinter.getPageEnds(doc)[pageIndex] = index;
            DocumentPrinter.getPageMarks(doc)[pageIndex] = pageMark;
            if (g2 == null && pass) {
               builder.append(strings[18]);
            }

            return 0;
         }
      }
   }

   /**
    * Draws nothing when pass is false. The PostScript route emits the position with y negated,
    * then the escaped characters and a show command from the table.
    */
   private static void drawChars(Graphics graphics, StringBuilder builder, char[] chars, int offset, int length, int x, int y, boolean pass) throws IOException {
      if (!pass) {
         return;
      }

      if (graphics != null) {
         graphics.drawChars(chars, offset, length, x, y);
      } else {
         builder.append("" + x + " " + -y + strings[0]);
         builder.append(PostScriptColor.escapeChars(chars, offset, length) + strings[1]);
      }

   }

   private static void drawString(Graphics graphics, StringBuilder builder, String s, int x, int y, boolean pass) throws IOException {
      if (!pass) {
         return;
      }

      if (graphics != null) {
         graphics.drawString(s, x, y);
      } else {
         builder.append("" + x + " " + -y + strings[0]);
         builder.append(PostScriptColor.escapeString(s) + strings[1]);
      }

   }

   /**
    * Unlike the drawing helpers, this applies the colour to a Graphics even when pass is false, so
    * the Graphics state still follows the runs.
    */
   private static void setColor(Graphics graphics, StringBuilder builder, Color color, boolean pass) throws IOException {
      if (graphics != null) {
         graphics.setColor(color);
      } else if (pass) {
         builder.append(PostScriptColor.toPostScriptColor(color) + "\n");
      }

   }

   /**
    * Uses real metrics when present, and otherwise length × fixed cell width, as on the PostScript
    * route.
    */
   private static int stringWidth(FontMetrics metrics, int charWidth, String s) {
      if (metrics != null) {
         return metrics.stringWidth(s);
      }
      return s.length() * charWidth;
   }

   private static int charsWidth(FontMetrics metrics, int charWidth, char[] chars, int start, int count) {
      if (metrics != null) {
         return metrics.charsWidth(chars, start, count);
      }
      return count * charWidth;
   }

   /**
    * Returns the exclusive end of the longest prefix of start..end that fits maxWidth, never
    * beyond end - 1. For fixed cells of 25 and width 200 from start 10, it returns min(end - 1,
    * 18).
    */
   private static int fitCharsForward(FontMetrics metrics, int charWidth, char[] chars, int start, int end, int maxWidth) {
      if (metrics != null) {
         return fitForward(chars, start, end, metrics, maxWidth);
      }
      return Math.min(end - 1, start + maxWidth / charWidth);
   }

   /**
    * Returns the first index of the longest suffix of start..end that fits maxWidth, never below
    * start. For end 40, width 200 and cells of 25, it returns 32.
    */
   private static int fitCharsBackward(FontMetrics metrics, int charWidth, char[] chars, int start, int end, int maxWidth) {
      if (metrics != null) {
         return fitBackward(chars, start, end, metrics, maxWidth);
      }
      return Math.max(start, end - maxWidth / charWidth);
   }

   /**
    * With a Graphics it sets one of the four prepared fonts and returns its metrics. On the
    * PostScript route it emits a font switch by index and returns null, so callers fall back to
    * fixed cell widths.
    */
   private static FontMetrics selectFont(DocumentPrinter doc, Graphics graphics, StringBuilder builder, int fontIdx, boolean pass) throws IOException {
      if (graphics != null) {
         graphics.setFont(DocumentPrinter.getFonts(doc)[fontIdx]);
         return graphics.getFontMetrics();
      }
      if (pass) {
         builder.append(strings[40] + fontIdx + "\n");
      }

      return null;
   }

   /**
    * Grows the prefix one character at a time until it no longer fits. If 3 characters fit and 4
    * do not, index stops at start + 4 and start + 3 is returned.
    */
   private static int fitForward(char[] chars, int start, int end, FontMetrics metrics, int maxWidth) {
      int index;
      for(index = start + 1; index < end && metrics.charsWidth(chars, start, index - start) <= maxWidth; ++index) {
         ;
      }

      return index - 1;
   }

   /**
    * Grows the suffix leftward until it no longer fits. With end 10, if 2 characters fit and 3 do
    * not, index stops at 7 and 8 is returned, keeping characters 8 and 9.
    */
   private static int fitBackward(char[] chars, int start, int end, FontMetrics metrics, int maxWidth) {
      int index;
      for(index = end - 1; index >= start && metrics.charsWidth(chars, index, end - index) <= maxWidth; --index) {
         ;
      }

      return index + 1;
   }

   /**
    * Builds the layout state and produces output in the requested format. It returns an error
    * message, or null on success.
    */
   private static String exportDocument(char[] text, char[] texta, int textLength, Preferences prefs, String filename, PrintFormat format, File file, Writer writer, Component parent, PrintRequestAttributeSet pras, ThemeSource themeSource) {
      DocumentPrinter doc = createLayoutState(text, texta, textLength, prefs, filename, format, themeSource);
      // The media chosen in a print dialog replaces the page size from preferences. MediaSize
      // reports it in inches when asked in units of 25400 per inch, and only positive sizes are
      // taken.
      if (pras != null) {
         Attribute media = pras.get(Media.class);
         if (media instanceof MediaSizeName) {
            MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)media);
            if (mediaSize != null) {
               float width = mediaSize.getX(25400);
               float height = mediaSize.getY(25400);
               if (width > 0.0F && height > 0.0F) {
                  DocumentPrinter.setPageWidth(doc, width);
                  DocumentPrinter.setPageHeight(doc, height);
               }
            }
         }
      }

      // Layout errors stop every format except RTF, which goes on and clears the message further
      // down.
      if (DocumentPrinter.getErrorMessage(doc) != null && format != PrintFormat.PRINT_RTF) {
         return DocumentPrinter.getErrorMessage(doc);
      } else {
         if (format == PrintFormat.PRINT_JAVA) {
            BusyCursor.start();
            // The job is shared, so the printer picked in one dialog is still selected the next
            // time.
            if (printerJob == null) {
               printerJob = PrinterJob.getPrinterJob();
            }

            try {
               PageFormat pageFormat = printerJob.defaultPage();
               printerJob.setPrintable(doc, pageFormat);
               if (javaPrinter != null) {
                  javaPrinter.applyPrintService(printerJob);
               }

               // Printing happens only when the dialog is confirmed; a cancel prints nothing and
               // records no error.
               if (showPrintDialog(printerJob, parent)) {
                  printerJob.print();
               }
            } catch (PrinterException e) {
               DocumentPrinter.setErrorMessage(doc, strings[71] + e.getMessage());
            }

            // Whatever service the job ends up with is remembered, even after a cancel, and
            // saveSettings persists it.
            PrintService printService = printerJob.getPrintService();
            if (printService != null) {
               javaPrinter = new PrinterChoice(printService);
            }

            BusyCursor.stop();
         } else if (format == PrintFormat.PRINT_WIN) {
            File sourceFile = null;
            if (!filename.startsWith("") || !filename.endsWith("")) {
               sourceFile = new File(filename);
            }

            // This route writes the layout to a temporary file and starts an external program. Its
            // errors are shown here, not returned, so only layout errors come back from this
            // branch.
            String error = convertAndOpen(doc, prefs, FileUtil.buildFileName(filename, sourceFile, "", null));
            if (error != null) {
               Dialogs.showMessage(parent, error);
            }
         } else if (format == PrintFormat.PRINT_PS_FILE || format == PrintFormat.PRINT_POSTSCRIPT || format == PrintFormat.PRINT_RTF) {
            // Before any PostScript is built, the whole text must encode in the secondary charset.
            // A failure reports the exception message, plus a readable position when the
            // exception's code is not negative.
            if (format == PrintFormat.PRINT_POSTSCRIPT || format == PrintFormat.PRINT_PS_FILE) {
               Charset charset = CharsetUtil.getSecondaryCharset();

               try {
                  CharsetUtil.encode(DocumentPrinter.getText(doc), 0, DocumentPrinter.getTextLength(doc), charset);
               } catch (CharsetException ex) {
                  int position = ex.getCode();
                  String location = "";
                  if (position >= 0) {
                     location = strings[72] + StringUtils.describePosition(DocumentPrinter.getText(doc), DocumentPrinter.getTextLength(doc), position) + "";
                  }

                  return strings[74] + ex.getMessage() + location + strings[73];
               }
            }

            String result;
            // RTF is built from the raw text and style arrays with the font family and the font
            // size rounded up, then written in the fallback charset.
            if (format == PrintFormat.PRINT_RTF) {
               DocumentPrinter.setErrorMessage(doc, null);
               String fontFamily = prefs.getStringValue(87);
               double fontSize = prefs.getDoubleValue(32);
               String rtf = new String(RtfConverter.buildRtf(DocumentPrinter.getText(doc), DocumentPrinter.getCharStyles(doc), DocumentPrinter.getTextLength(doc), fontFamily, (int)Math.ceil(fontSize), DocumentPrinter.isPrintInColor(doc), DocumentPrinter.isBreakAtFormFeeds(doc), DocumentPrinter.getThemeSource(doc)));
               result = FileUtil.writeFile(file, CharsetUtil.getFallback(), false, rtf);
               FileRemover.release(file);
               return result;
            } else {
               try {
                  // A PostScript file is written only when layout produced no error. For a print
                  // service, the text goes to the supplied writer instead, and an IOException is
                  // turned into the returned message.
                  String postScript = buildPostScript(doc, parent);
                  if (format == PrintFormat.PRINT_PS_FILE) {
                     if (DocumentPrinter.getErrorMessage(doc) != null) {
                        return DocumentPrinter.getErrorMessage(doc);
                     }

                     result = FileUtil.writeFile(file, CharsetUtil.getSecondaryCharset(), false, postScript);
                     FileRemover.release(file);
                     return result;
                  }

                  writer.write(postScript);
               } catch (IOException ex) {
                  DocumentPrinter.setErrorMessage(doc, FileUtil.describeWriteError(ex, file, strings[59]));
               }

               // Closing here ends the writer's output before printToService reads the underlying
               // buffer.
               if (writer != null) {
                  FileUtil.closeQuietly(writer);
               }
            }
         }

         return DocumentPrinter.getErrorMessage(doc);
      }
   }

   private static DocumentPrinter createLayoutState(char[] text, char[] texta, int textLength, Preferences prefs, String filename, PrintFormat format, ThemeSource themeSource) {
      DocumentPrinter doc = new DocumentPrinter(null);
      DocumentPrinter.setThemeSource(doc, themeSource);
      // A cell size of -1 never matches real metrics, so the first Java-printed page always builds
      // the glyph atlas.
      DocumentPrinter.setGlyphCellWidth(doc, -1);
      DocumentPrinter.setGlyphCellHeight(doc, -1);
      DocumentPrinter.setLastPrinted(doc, -1);
      DocumentPrinter.setPageWidth(doc, prefs.getDoubleValue(22));
      DocumentPrinter.setPageHeight(doc, prefs.getDoubleValue(23));
      if (DocumentPrinter.getPageWidth(doc) <= 0.0D) {
         DocumentPrinter.setErrorMessage(doc, strings[48]);
      } else if (DocumentPrinter.getPageHeight(doc) <= 0.0D) {
         DocumentPrinter.setErrorMessage(doc, strings[50]);
      }

      DocumentPrinter.setText(doc, text);
      DocumentPrinter.setCharStyles(doc, texta);
      DocumentPrinter.setTextLength(doc, textLength);
      int i;
      // The graphic-character scan runs only for Java printing, the only route that draws from the
      // atlas.
      if (format == PrintFormat.PRINT_JAVA) {
         for(i = 0; i < textLength; ++i) {
            if ((DocumentPrinter.getCharStyles(doc)[i] & 512) != 0) {
               DocumentPrinter.setHasStructureGlyphs(doc, true);
               break;
            }
         }
      }

      // The RTF and external-program routes use a resolution of 1, so margins stay in inches and
      // the font size stays in points, unscaled.
      if (format != PrintFormat.PRINT_JAVA && format != PrintFormat.PRINT_PS_FILE && format != PrintFormat.PRINT_POSTSCRIPT) {
         DocumentPrinter.setVerticalResolution(doc, 1.0D);
         DocumentPrinter.setHorizontalResolution(doc, 1.0D);
      } else {
         DocumentPrinter.setVerticalResolution(doc, prefs.getDoubleValue(25));
         DocumentPrinter.setHorizontalResolution(doc, prefs.getDoubleValue(24));
      }

      DocumentPrinter.setLineSpacing(doc, prefs.getDoubleValue(31));
      DocumentPrinter.setPrintInColor(doc, prefs.getBoolValue(11));
      DocumentPrinter.setBreakAtFormFeeds(doc, prefs.getBoolValue(14));
      DocumentPrinter.setColumnCount(doc, prefs.getIntValue(40));
      DocumentPrinter.setMirrorMargins(doc, prefs.getBoolValue(16));
      DocumentPrinter.setMirrorEvenPages(doc, prefs.getBoolValue(17));
      DocumentPrinter.setPageNumbersShown(doc, prefs.getBoolValue(12));
      DocumentPrinter.setLandscape(doc, prefs.getBoolValue(15));
      // A resolution below 1 records an error and is replaced by 300, so the scaling below still
      // works on a usable value.
      if (DocumentPrinter.getHorizontalResolution(doc) < 1.0D) {
         DocumentPrinter.setErrorMessage(doc, strings[49]);
         DocumentPrinter.setHorizontalResolution(doc, 300.0D);
      }

      if (DocumentPrinter.getVerticalResolution(doc) < 1.0D) {
         DocumentPrinter.setErrorMessage(doc, strings[51]);
         DocumentPrinter.setVerticalResolution(doc, 300.0D);
      }

      // Landscape swaps the resolutions to match the rotated page that layoutPage draws.
      if (DocumentPrinter.isLandscape(doc)) {
         double swap = DocumentPrinter.getVerticalResolution(doc);
         DocumentPrinter.setVerticalResolution(doc, DocumentPrinter.getHorizontalResolution(doc));
         DocumentPrinter.setHorizontalResolution(doc, swap);
      }

      double fontSize = prefs.getDoubleValue(32);
      double leftMargin = prefs.getDoubleValue(26);
      double rightMargin = prefs.getDoubleValue(27);
      double topMargin = prefs.getDoubleValue(28);
      double bottomMargin = prefs.getDoubleValue(29);
      double columnGap = prefs.getDoubleValue(30);
      String header = prefs.getStringValue(86);
      // An empty header string becomes null, meaning no header line is drawn.
      if (header.length() == 0) {
         header = null;
      }

      String fileLine = null;
      if (prefs.getBoolValue(13)) {
         fileLine = strings[52] + filename;
      }

      // Margins and the gap go from inches to device units; 0.5 inch at 300 dpi gives 150.
      DocumentPrinter.setLeftMargin(doc, leftMargin * DocumentPrinter.getHorizontalResolution(doc));
      DocumentPrinter.setRightMargin(doc, rightMargin * DocumentPrinter.getHorizontalResolution(doc));
      DocumentPrinter.setTopMargin(doc, topMargin * DocumentPrinter.getVerticalResolution(doc));
      DocumentPrinter.setBottomMargin(doc, bottomMargin * DocumentPrinter.getVerticalResolution(doc));
      DocumentPrinter.setColumnGap(doc, columnGap * DocumentPrinter.getHorizontalResolution(doc));
      if (format != PrintFormat.PRINT_JAVA && format != PrintFormat.PRINT_PS_FILE && format != PrintFormat.PRINT_POSTSCRIPT) {
         DocumentPrinter.setFontHeight(doc, (int)fontSize);
         DocumentPrinter.setFontWidth(doc, (int)fontSize);
      } else {
         // Points become device units and are then truncated: 10 / 72 × 300 = 41.67, giving 41.
         DocumentPrinter.setFontHeight(doc, (int)(fontSize / 72.0D * DocumentPrinter.getVerticalResolution(doc)));
         DocumentPrinter.setFontWidth(doc, (int)(fontSize / 72.0D * DocumentPrinter.getHorizontalResolution(doc)));
      }

      String fontFamily = prefs.getStringValue(87);
      if (format == PrintFormat.PRINT_JAVA) {
         // The four fonts are plain, italic, bold and bold italic, in that order, following Font's
         // style constants. A theme's setting value picks one by index.
         DocumentPrinter.setFonts(doc, new Font[4]);
         DocumentPrinter.getFonts(doc)[0] = new Font(fontFamily, 0, DocumentPrinter.getFontHeight(doc));
         // When the two resolutions differ, glyphs are stretched sideways by fontWidth /
         // fontHeight. At 300 by 600 dpi and 10 points, that is 41 / 83, about 0.49.
         if (DocumentPrinter.getFontWidth(doc) != DocumentPrinter.getFontHeight(doc)) {
            AffineTransform transform = new AffineTransform((double) DocumentPrinter.getFontWidth(doc) / DocumentPrinter.getFontHeight(doc), 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
            DocumentPrinter.getFonts(doc)[0] = DocumentPrinter.getFonts(doc)[0].deriveFont(0, transform);
         }

         DocumentPrinter.getFonts(doc)[1] = DocumentPrinter.getFonts(doc)[0].deriveFont(2);
         DocumentPrinter.getFonts(doc)[2] = DocumentPrinter.getFonts(doc)[0].deriveFont(1);
         DocumentPrinter.getFonts(doc)[3] = DocumentPrinter.getFonts(doc)[0].deriveFont(3);
      }

      // Lengths stay 0 when the header or file line is absent; convertAndOpen writes these counts
      // before the character data.
      DocumentPrinter.setHeaderLength(doc, 0);
      if (header != null) {
         DocumentPrinter.setHeaderText(doc, header.toCharArray());
         DocumentPrinter.setHeaderLength(doc, DocumentPrinter.getHeaderText(doc).length);
      }

      DocumentPrinter.setFileLineLength(doc, 0);
      if (fileLine != null) {
         DocumentPrinter.setFileLine(doc, fileLine.toCharArray());
         DocumentPrinter.setFileLineLength(doc, DocumentPrinter.getFileLine(doc).length);
      }

      validateLayout(doc);
      return doc;
   }

   /**
    * Runs only when no error is recorded yet, and the first failing check wins: margins, then the
    * gap (only with more than one column), then the font size.
    */
   private static void validateLayout(DocumentPrinter doc) {
      if (DocumentPrinter.getErrorMessage(doc) == null) {
         if (DocumentPrinter.getLeftMargin(doc) < 0.0D) {
            DocumentPrinter.setErrorMessage(doc, strings[37]);
         } else if (DocumentPrinter.getRightMargin(doc) < 0.0D) {
            DocumentPrinter.setErrorMessage(doc, strings[33]);
         } else if (DocumentPrinter.getTopMargin(doc) < 0.0D) {
            DocumentPrinter.setErrorMessage(doc, strings[36]);
         } else if (DocumentPrinter.getBottomMargin(doc) < 0.0D) {
            DocumentPrinter.setErrorMessage(doc, strings[35]);
         } else if (DocumentPrinter.getColumnGap(doc) < 0.0D && DocumentPrinter.getColumnCount(doc) > 1) {
            DocumentPrinter.setErrorMessage(doc, strings[39]);
         } else if (DocumentPrinter.getFontWidth(doc) >= 0 && DocumentPrinter.getFontHeight(doc) >= 0) {
            // A font that rounds to 0 units fails, for example 5 points at 10 dpi gives 0.69,
            // truncated to 0. A hint is added when either resolution is below 9.
            if (DocumentPrinter.getFontWidth(doc) == 0 || DocumentPrinter.getFontHeight(doc) == 0) {
               DocumentPrinter.setErrorMessage(doc, strings[32]);
               if (DocumentPrinter.getVerticalResolution(doc) < 9.0D || DocumentPrinter.getHorizontalResolution(doc) < 9.0D) {
                  DocumentPrinter.appendErrorMessage(doc, strings[38]);
               }
            }

         } else {
            DocumentPrinter.setErrorMessage(doc, strings[34]);
         }
      }
   }

   /**
    * Only a NullPointerException whose message starts with strings[42] becomes a message and a
    * cancelled dialog; any other one is rethrown.
    */
   private static boolean showPrintDialog(PrinterJob job, Component parent) {
      try {
         return job.printDialog();
      } catch (NullPointerException e) {
         String message = e.getMessage();
         if (message != null && message.startsWith(strings[42])) {
            showPrinterError(parent);
            return false;
         } else {
            throw e;
         }
      }
   }

   /**
    * Builds a complete PostScript document: fixed setup text, a page size in points rounded up
    * (8.5 by 11 inches gives 612 by 792), the prolog file, font and scale definitions, then every
    * page from layoutPage.
    */
   private static String buildPostScript(DocumentPrinter doc, Component parent) throws IOException {
      StringBuilder builder = new StringBuilder();
      builder.append(strings[92]);
      builder.append(strings[96] + (int)Math.ceil(DocumentPrinter.getPageWidth(doc) * 72.0D) + " " + (int)Math.ceil(DocumentPrinter.getPageHeight(doc) * 72.0D) + "\n");
      builder.append(strings[77]);
      builder.append(strings[116]);
      builder.append(strings[86]);
      builder.append(strings[117]);
      builder.append(strings[110]);
      // The prolog is read from a location resolved against the bin directory; a null result
      // throws, and exportDocument records that as its error.
      URL prologUrl = UriUtil.resolveRelative(ProjectPaths.getBinDirUri(), "").toURL();
      String prolog = prologUrl.getPath().endsWith("/") ? "" : FileUtil.readUrl(prologUrl, CharsetUtil.getSecondaryCharset());
      if (prolog == null) {
         throw new IOException(strings[98]);
      } else {
         builder.append(prolog);
         builder.append(strings[88]);
         builder.append(strings[112]);
         builder.append(strings[102]);
         builder.append(strings[100]);
         builder.append(strings[90]);
         builder.append(strings[85]);
         builder.append(strings[93]);
         builder.append(strings[106]);
         builder.append(strings[78]);
         builder.append(strings[113]);
         builder.append(strings[111]);
         builder.append(strings[90]);
         builder.append(strings[80]);
         builder.append(strings[121]);
         builder.append(strings[107]);
         // These definitions use the same fontHeight and ceil(0.6 × fontWidth) cell that
         // layoutPage assumes without metrics, so emitted positions agree with the widths used for
         // wrapping.
         builder.append(strings[119] + DocumentPrinter.getFontHeight(doc) + strings[114]);
         builder.append(strings[105] + Math.ceil(0.6D * DocumentPrinter.getFontWidth(doc)) + strings[97]);
         builder.append(strings[76]);
         builder.append("" + 72.0D / DocumentPrinter.getHorizontalResolution(doc) + " " + 72.0D / DocumentPrinter.getVerticalResolution(doc) + strings[17]);
         int lineHeight = (int)(DocumentPrinter.getFontHeight(doc) * DocumentPrinter.getLineSpacing(doc));
         builder.append(strings[104] + lineHeight + (DocumentPrinter.isLandscape(doc) ? strings[87] : strings[101]) + strings[83]);
         builder.append(strings[94]);
         builder.append(strings[109] + DocumentPrinter.getFontHeight(doc) / 2 + strings[115]);
         builder.append(strings[120]);
         builder.append(strings[81] + DocumentPrinter.getFontHeight(doc) / 2 + strings[82]);
         builder.append(strings[108]);
         builder.append(strings[118]);
         builder.append(strings[103] + DocumentPrinter.getFontHeight(doc) + strings[114]);
         builder.append(strings[91]);
         builder.append(strings[79]);
         builder.append(strings[84]);
         builder.append(strings[99]);
         // Pages are laid out only when no error is recorded yet, and the wrap question is armed
         // so that it fires at most once per export.
         boolean morePages = DocumentPrinter.getErrorMessage(doc) == null;
         DocumentPrinter.setWrapWarningPending(doc, true);

         int page;
         // The loop runs until a page returns 1. With two pages, calls 0 and 1 return 0, call 2
         // returns 1, and page ends at 3.
         for(page = 0; morePages; ++page) {
            morePages = layoutPage(doc, null, null, builder, page, parent, true) != 1;
         }

         builder.append(strings[95]);
         // page - 1 is therefore the number of pages laid out, 2 in that example.
         builder.append(strings[89] + (page - 1) + "\n");
         builder.append(strings[75]);
         return builder.toString();
      }
   }

   private static String convertAndOpen(DocumentPrinter doc, Preferences prefs, String filename) {
      FileOutputStream stream = null;

      File psFile;
      try {
         // The temporary file is deleted when the JVM exits, and every failure path below also
         // removes it right away.
         psFile = File.createTempFile(strings[53], strings[56]);
         psFile.deleteOnExit();
      } catch (IOException ex) {
         return strings[70] + ex.getMessage();
      }

      try {
         stream = FileUtil.openForWrite(psFile);
      } catch (IOException ex) {
         FileUtil.deleteOrWarn(psFile, strings[60]);
         return FileUtil.describeFileError(ex, psFile, strings[59]);
      }

      // A text header leads the file: each number is followed by a newline, boolean markers are
      // appended with no separator, and the font family's length comes directly before its name.
      // 512 and 31 are the graphic bit and style mask that layoutPage uses.
      StringBuilder psHeader = new StringBuilder();
      psHeader.append(filename.length());
      psHeader.append("\n");
      psHeader.append(filename);
      psHeader.append("\n");
      psHeader.append(512);
      psHeader.append("\n");
      psHeader.append(31);
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getTextLength(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getHeaderLength(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getFileLineLength(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getPageWidth(doc));
      psHeader.append(" ");
      psHeader.append(DocumentPrinter.getPageHeight(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.isBreakAtFormFeeds(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.isLandscape(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.getLineSpacing(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.isPrintInColor(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.getColumnCount(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.isMirrorMargins(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.isMirrorEvenPages(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.isPageNumbersShown(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter.getFontHeight(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getLeftMargin(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getRightMargin(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getTopMargin(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getBottomMargin(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter.getColumnGap(doc));
      psHeader.append("\n");
      // UI colour 1 comes next, followed by the count 19, then 19 theme colours as RGB ints and 19
      // setting values.
      psHeader.append(DocumentPrinter.getThemeSource(doc).getUiColor(1).getRGB());
      psHeader.append("\n");
      psHeader.append(19);
      psHeader.append("\n");

      int i;
      for(i = 0; i < 19; ++i) {
         psHeader.append(DocumentPrinter.getThemeSource(doc).getColor(i).getRGB());
         psHeader.append("\n");
      }

      for(i = 0; i < 19; ++i) {
         psHeader.append(DocumentPrinter.getThemeSource(doc).getSettingValue(i));
         psHeader.append("\n");
      }

      String fontFamily = prefs.getStringValue(87);
      psHeader.append(fontFamily.length());
      psHeader.append(fontFamily);
      psHeader.append("\n");

      try {
         // The header is encoded in the charset named by strings[63]. Every character of text,
         // styles, header and file line then follows as two bytes, low byte first, so U+0141 is
         // written as 0x41, 0x01.
         stream.write(psHeader.toString().getBytes(strings[63]));
         for(i = 0; i < DocumentPrinter.getTextLength(doc); ++i) {
            stream.write((byte)(DocumentPrinter.getText(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter.getText(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter.getTextLength(doc); ++i) {
            stream.write((byte)(DocumentPrinter.getCharStyles(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter.getCharStyles(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter.getHeaderLength(doc); ++i) {
            stream.write((byte)(DocumentPrinter.getHeaderText(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter.getHeaderText(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter.getFileLineLength(doc); ++i) {
            stream.write((byte)(DocumentPrinter.getFileLine(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter.getFileLine(doc)[i] >> 8));
         }
      } catch (IOException e) {
         FileUtil.closeQuietly(stream);
         FileUtil.deleteOrWarn(psFile, strings[55]);
         return FileUtil.describeWriteError(e, psFile, strings[59]);
      }

      FileUtil.closeQuietly(stream);
      // The external program is looked up in the lib directory; when it is missing, the temporary
      // file is removed and an error naming the path is returned.
      String exeName = strings[57];
      File execFile = new File(ProjectPaths.getLibDir(), exeName);
      if (!execFile.exists()) {
         FileUtil.deleteOrWarn(psFile, strings[64]);
         return strings[68] + execFile.getAbsolutePath() + strings[58];
      } else {
         // Passing an array makes exec take the path as a single argument without splitting it on
         // spaces. exec does not wait, so success only means the process started; the command is
         // echoed to the output window.
         String[] cmdArray = new String[] {execFile.getAbsolutePath(), FileUtil.canonicalPathOf(psFile)};
         String cmdLine = cmdArray[0] + " " + cmdArray[1];
         WindowManager.appendOutput("\n", null, 0, false);
         WindowManager.appendOutput(strings[62] + cmdLine + "\n", null, 1, false);

         try {
            Runtime.getRuntime().exec(cmdArray);
         } catch (IOException ex) {
            FileUtil.deleteOrWarn(psFile, strings[67]);
            WindowManager.appendOutput(strings[69], null, 2, false);
            return strings[65] + cmdLine + strings[61] + ex.getMessage();
         }

         WindowManager.appendOutput(strings[69], null, 2, false);
         return null;
      }
   }

   /**
    * Opens a save dialog with the title and filter for RTF or PostScript; the attached listener
    * carries the export request to saveFile once a file is chosen.
    */
   public static FileChooserDialog createSaveDialog(JFrame frame, File currentDirectory, Preferences prefs, ActionPanel2 panel, String filename, PrintFormat format) {
      FileChooserDialog chooser = new FileChooserDialog(DialogMode.SAVE, frame, format == PrintFormat.PRINT_RTF ? strings[4] : strings[5], EnumSet.noneOf(ChooserOption.class));
      FileFilter fileFilter = format == PrintFormat.PRINT_RTF ? rtfFileFilter : psFileFilter;
      chooser.addChoosableFileFilter(fileFilter);
      chooser.initialize();
      chooser.setFileFilter(fileFilter);
      chooser.setCurrentDirectory(currentDirectory);
      ExportRequest request = new ExportRequest(panel, prefs, filename, format, null);
      chooser.addActionListener(new FileOpenActionListener(request));
      return chooser;
   }

   /**
    * Returns true only when the export succeeded. A cancel from the wrap question returns false
    * without a message, and other errors are shown.
    */
   public static boolean saveFile(PrintFormat format, File file, Component component, boolean confirmOverwrite, Preferences prefs, ActionPanel2 panel, String filename) {
      if (confirmOverwrite && file.exists() && !Dialogs.confirmOverwrite(component, file)) {
         return false;
      } else {
         BusyCursor.start();
         // Text, style flags and length come from the component; the panel's layout manager
         // supplies colours and font styles.
         TextChunk chunk = panel.getTextForComponent(component);
         String error = exportDocument(chunk.chars, chunk.flags, chunk.length, prefs, filename, format, file, null, component, null, panel.getLayoutManager());
         BusyCursor.stop();
         if (error != null) {
            if (!error.equals(strings[27])) {
               Dialogs.showMessage(component, error);
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Prints through a service that accepts PostScript bytes. The document is rendered into memory
    * and sent as one job.
    */
   public static void printToService(Component parent, Preferences prefs, ActionPanel2 panel, String filename) {
      DocFlavor.BYTE_ARRAY flavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
      PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
      if (services.length == 0) {
         Dialogs.showMessage(parent, strings[46]);
      } else {
         PrintService preferredService = null;
         // The printer chosen last is preselected by name if it is still offered.
         if (winPrinter != null && PrinterChoice.getPrinterName(winPrinter) != null) {
            for (PrintService service : services) {
               if (PrinterChoice.getPrinterName(winPrinter).equals(service.getName())) {
                  preferredService = service;
                  break;
               }
            }
         }

         // Otherwise the system default is preselected, but only if it is among the PostScript
         // services found.
         if (preferredService == null) {
            PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
            if (defaultService != null) {
               for (PrintService service : services) {
                  if (service.equals(defaultService)) {
                     preferredService = service;
                     break;
                  }
               }
            }
         }

         PrintService chosenService;
         try {
            if (printAttributes == null) {
               printAttributes = new HashPrintRequestAttributeSet();
            }

            // A null result means the dialog was cancelled and nothing is printed; a choice is
            // remembered for next time.
            chosenService = ServiceUI.printDialog(parent.getGraphicsConfiguration(), 50, 50, services, preferredService, flavor, printAttributes);
            if (chosenService != null) {
               winPrinter = new PrinterChoice(chosenService);
            }
         } catch (NullPointerException e) {
            String msg = e.getMessage();
            if (msg == null || !msg.startsWith(strings[42])) {
               throw e;
            }

            showPrinterError(parent);
            return;
         } catch (ArrayIndexOutOfBoundsException e) {
            // This exception is swallowed only when it was thrown directly in the method named
            // strings[47]; otherwise it is rethrown.
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length < 1 || !trace[0].getMethodName().equals(strings[47])) {
               throw e;
            }

            showJobError(parent);
            return;
         }

         if (chosenService != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            OutputStreamWriter writer;
            try {
               // The writer fails at construction if this JVM does not support the charset named
               // strings[43].
               writer = new OutputStreamWriter(buffer, strings[43]);
            } catch (UnsupportedEncodingException e) {
               Dialogs.showMessage(parent, strings[44]);
               return;
            }

            BusyCursor.start();
            TextChunk chunk = panel.getTextForComponent(parent);
            // Passing printAttributes lets the media picked in the dialog set the page size.
            String error = exportDocument(chunk.chars, chunk.flags, chunk.length, prefs, filename, PrintFormat.PRINT_POSTSCRIPT, null, writer, parent, printAttributes, panel.getLayoutManager());
            if (error != null) {
               if (!error.equals(strings[27])) {
                  Dialogs.showMessage(parent, error);
               }

               BusyCursor.stop();
            } else {
               // The buffer is read only after exportDocument has written and closed the writer,
               // so it holds the complete document.
               DocPrintJob printJob = chosenService.createPrintJob();
               SimpleDoc simpleDoc = new SimpleDoc(buffer.toByteArray(), flavor, null);

               try {
                  printJob.print(simpleDoc, printAttributes);
                  BusyCursor.stop();
               } catch (PrintException e) {
                  BusyCursor.stop();
                  Dialogs.showMessage(parent, strings[45] + e.getMessage());
               }
            }
         }
      }
   }

   private static void showPrinterError(Component parent) {
      Dialogs.showMessage(parent, strings[6]);
   }

   private static void showJobError(Component parent) {
      Dialogs.showMessage(parent, strings[41]);
   }

   /**
    * Scans adjacent line pairs, so a value line is also tested as a key; a repeated key leaves the
    * last value in place.
    */
   public static void loadSettings(String settings) {
      String unescaped = TabDelimitedStrings.unescape(settings, 0, settings.length());
      String[] lines = unescaped.split("\n");

      for(int i = 0; i < lines.length - 1; ++i) {
         String key = lines[i];
         String value = lines[i + 1];
         if (key.equals(strings[8])) {
            javaPrinter = new PrinterChoice(value);
         } else if (key.equals(strings[7])) {
            winPrinter = new PrinterChoice(value);
         }
      }

   }

   /**
    * Only the remembered printers are saved, each with its key prefix, and the result is escaped
    * as fields.
    */
   public static String saveSettings() {
      StringBuilder builder = new StringBuilder();
      if (javaPrinter != null) {
         builder.append(strings[3]);
         builder.append(javaPrinter.toConfigString());
         builder.append('\n');
      }

      if (winPrinter != null) {
         builder.append(strings[2]);
         builder.append(winPrinter.toConfigString());
         builder.append('\n');
      }

      return TabDelimitedStrings.escapeFields(builder.toString(), true);
   }

   /**
    * Gives the package access to layoutPage with the arguments passed on unchanged.
    */
   static int printPage(DocumentPrinter doc, Graphics graphics, PageFormat pageFormat, StringBuilder builder, int pageIndex, Component parent, boolean pass) throws IOException {
      return layoutPage(doc, graphics, pageFormat, builder, pageIndex, parent, pass);
   }

   // single-character strings carry an extra XOR layer
   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x3f;
      }
      return chars;
   }

   /**
    * Changes the passed array in place, XORing each character with a key chosen by its position
    * modulo 5, and returns the interned result.
    */
   private static String decodeString(char[] encoded) {
      int length = encoded.length;
      char[] chars = encoded;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 122;
            break;
         case 1:
            key = 96;
            break;
         case 2:
            key = 51;
            break;
         case 3:
            key = 59;
            break;
         default:
            key = 63;
         }

         chars[i] = (char)(c ^ key);
      }

      // Interning makes identical table entries share one String instance.
      return (new String(encoded)).intern();
   }

   static {
      // Runs at class load, before any method can read the table. Indices read across the class go
      // from 0 to 121, so entry order matters.
      psFileFilter = new ExtensionFileFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));
      rtfFileFilter = new ExtensionFileFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));
      strings = new String[] {
         // @formatter:off
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars(""))
         // @formatter:on
      };
   }
}
