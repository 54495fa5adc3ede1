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

public final class PrintExporter {
   private static FileFilter psFileFilter;
   private static FileFilter rtfFileFilter;
   private static PrinterJob printerJob;
   private static PrintRequestAttributeSet printAttributes;
   private static PrinterChoice javaPrinter;
   private static PrinterChoice winPrinter;
   private static String[] strings;

   private PrintExporter() {
   }

   private static int layoutPage(DocumentPrinter doc, Graphics graphics, PageFormat pageFormat, StringBuilder builder, int pageIndex, Component parent, boolean pass) throws IOException {
      int startIndex;
      int pageMark;
      if (pageIndex == 0) {
         DocumentPrinter._access$502(doc, 20);
         DocumentPrinter._access$602(doc, new int[DocumentPrinter._access$500(doc)]);
         DocumentPrinter._access$702(doc, new int[DocumentPrinter._access$500(doc)]);
         startIndex = 0;
         pageMark = 0;
      } else {
         startIndex = DocumentPrinter._access$600(doc)[pageIndex - 1] + 1;
         pageMark = DocumentPrinter._access$700(doc)[pageIndex - 1];
         if (startIndex == 0 || startIndex >= DocumentPrinter._access$800(doc)) {
            return 1;
         }

         if (pageIndex >= DocumentPrinter._access$500(doc)) {
            int newCapacity = DocumentPrinter._access$500(doc) * 2;
            int[] newPageEnds = new int[newCapacity];
            int[] newPageMarks = new int[newCapacity];
            System.arraycopy(DocumentPrinter._access$600(doc), 0, newPageEnds, 0, DocumentPrinter._access$500(doc));
            System.arraycopy(DocumentPrinter._access$700(doc), 0, newPageMarks, 0, DocumentPrinter._access$500(doc));
            DocumentPrinter._access$602(doc, newPageEnds);
            DocumentPrinter._access$702(doc, newPageMarks);
            DocumentPrinter._access$502(doc, newCapacity);
         }
      }

      Graphics2D g2 = null;
      if(graphics != null) {
         g2 = (Graphics2D) graphics;
         g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
         g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      } else if(pass) {
         // @formatter:off
         builder.append(strings[16] + (pageIndex + 1) + " " + (pageIndex + 1) + "\n");
         builder.append(strings[22]);
         builder.append(strings[20] + DocumentPrinter._access$900(doc) * 72.0D + strings[14]);
         // @formatter:on
      }

      int imageHeight;
      if (g2 != null) {
         g2.scale(72.0D / DocumentPrinter._access$1000(doc), 72.0D / DocumentPrinter._access$1100(doc));
      } else if (pass) {
         builder.append("" + 72.0D / DocumentPrinter._access$1000(doc) + " " + 72.0D / DocumentPrinter._access$1100(doc) + strings[17]);
      }

      int pageHeight = (int) (DocumentPrinter._access$900(doc) * DocumentPrinter._access$1100(doc));
      imageHeight = (int) (DocumentPrinter._access$1200(doc) * DocumentPrinter._access$1000(doc));
      if (DocumentPrinter._access$1300(doc)) {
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

      selectFont(doc, g2, builder, 0, pass);
      FontMetrics metrics = null;
      int maxAscent;
      int fontHeight;
      int lineHeight;
      int charWidth;
      int cellWidth;
      if (g2 != null) {
         metrics = g2.getFontMetrics();
         maxAscent = metrics.getMaxAscent();
         fontHeight = metrics.getHeight();
         lineHeight = (int) (fontHeight * DocumentPrinter._access$1400(doc));
         charWidth = metrics.charWidth('W');
         cellWidth = charWidth;
      } else {
         fontHeight = DocumentPrinter._access$1500(doc);
         cellWidth = (int) Math.ceil(0.6D * DocumentPrinter._access$1600(doc));
         maxAscent = (int) (fontHeight * 0.73D);
         lineHeight = (int) (fontHeight * DocumentPrinter._access$1400(doc));
         charWidth = cellWidth;
      }

      int boxPadding = lineHeight / 20 + 1;
      int baselineOffset = maxAscent + (lineHeight - fontHeight) / 2;
      if (g2 != null) {
         if (DocumentPrinter._access$1700(doc) && (DocumentPrinter._access$1800(doc) == null || DocumentPrinter._access$1900(doc) != charWidth || DocumentPrinter._access$2000(doc) != lineHeight)) {
            DocumentPrinter._access$1802(doc, g2.getDeviceConfiguration().createCompatibleImage(charWidth * 32, lineHeight * 8));
            List<Color> glyphColors = new ArrayList<>();
            glyphColors.add(DocumentPrinter._access$2100(doc).getUiColor(1));
            List<Color> colors = new ArrayList<>();
            colors.add(Color.WHITE);
            GradientPainter.paintGradient(DocumentPrinter._access$1800(doc), charWidth, lineHeight, DocumentPrinter._access$1100(doc) / DocumentPrinter._access$1000(doc), 6, glyphColors, colors);
         }

         DocumentPrinter._access$1902(doc, charWidth);
         DocumentPrinter._access$2002(doc, lineHeight);
      }

      int leftMargin = (int) DocumentPrinter._access$2200(doc);
      int rightMargin = (int) DocumentPrinter._access$2300(doc);
      boolean mirrored = false;
      int y;
      if (DocumentPrinter._access$2400(doc) && pageIndex % 2 != 0 == DocumentPrinter._access$2500(doc)) {
         leftMargin = (int) DocumentPrinter._access$2300(doc);
         rightMargin = (int) DocumentPrinter._access$2200(doc);
         mirrored = true;
      }

      double columnWidth = (imageHeight - rightMargin - leftMargin - DocumentPrinter._access$2600(doc) * (DocumentPrinter._access$2700(doc) - 1)) / DocumentPrinter._access$2700(doc);
      if (columnWidth < cellWidth * 4) {
         if (DocumentPrinter._access$2700(doc) > 1) {
            DocumentPrinter._access$2802(doc, strings[21]);
         } else {
            DocumentPrinter._access$2802(doc, strings[11]);
         }

         if (DocumentPrinter._access$1000(doc) < 9.0D) {
            DocumentPrinter._access$2884(doc, strings[31]);
         }

         return 1;
      } else {
         setColor(g2, builder, Color.BLACK, pass);
         y = (int) DocumentPrinter._access$2900(doc);
         int left = leftMargin;
         int right = imageHeight - rightMargin;
         if (DocumentPrinter._access$3000(doc)) {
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

         if (DocumentPrinter._access$3100(doc) != null) {
            int headerWidth = charsWidth(metrics, cellWidth, DocumentPrinter._access$3100(doc), 0, DocumentPrinter._access$3200(doc));
            int headerCount = DocumentPrinter._access$3200(doc);
            if (left + headerWidth > right) {
               int available = right - left - stringWidth(metrics, cellWidth, strings[26]);
               headerCount = fitCharsForward(metrics, cellWidth, DocumentPrinter._access$3100(doc), 0, DocumentPrinter._access$3200(doc), available);
            }

            if (headerCount > 0) {
               drawChars(g2, builder, DocumentPrinter._access$3100(doc), 0, headerCount, left, y + baselineOffset, pass);
               if (headerCount < DocumentPrinter._access$3200(doc)) {
                  left += charsWidth(metrics, cellWidth, DocumentPrinter._access$3100(doc), 0, headerCount);
                  drawString(g2, builder, strings[26], left, y + baselineOffset, pass);
               }
            }
         }

         if (DocumentPrinter._access$3300(doc) != null) {
            if (DocumentPrinter._access$3100(doc) != null) {
               left = leftMargin;
               right = imageHeight - rightMargin;
            }

            int footerY = y + baselineOffset + (DocumentPrinter._access$3100(doc) != null ? lineHeight : 0);
            int footerWidth = charsWidth(metrics, cellWidth, DocumentPrinter._access$3300(doc), 0, DocumentPrinter._access$3400(doc));
            int footerStart = 0;
            if (left + footerWidth > right) {
               int available = right - left - stringWidth(metrics, cellWidth, strings[26]);
               footerStart = fitCharsBackward(metrics, cellWidth, DocumentPrinter._access$3300(doc), 0, DocumentPrinter._access$3400(doc), available);
            }

            if (footerStart < DocumentPrinter._access$3400(doc)) {
               int footerX = left;
               if (footerStart > 0) {
                  drawString(g2, builder, strings[26], left, footerY, pass);
                  footerX += stringWidth(metrics, cellWidth, strings[26]);
               }

               drawChars(g2, builder, DocumentPrinter._access$3300(doc), footerStart, DocumentPrinter._access$3400(doc) - footerStart, footerX, footerY, pass);
            }
         }

         y += (DocumentPrinter._access$3000(doc) || DocumentPrinter._access$3100(doc) != null || DocumentPrinter._access$3300(doc) != null ? lineHeight * 3 : 0) + (DocumentPrinter._access$3100(doc) != null && DocumentPrinter._access$3300(doc) != null ? lineHeight : 0);
         int columnX = leftMargin;
         int x = columnX;
         Color currentColor = null;
         int currentFontStyle = -1;
         int column = 0;
         int columnRight = leftMargin + (int) columnWidth;
         int bottom = pageHeight - (int) DocumentPrinter._access$3500(doc);
         if (y + lineHeight * 2 > bottom) {
            DocumentPrinter._access$2802(doc, strings[12]);
            if (DocumentPrinter._access$1100(doc) < 9.0D) {
               DocumentPrinter._access$2884(doc, strings[24]);
            }

            return 1;
         } else {
            int index = startIndex;
            while (index < DocumentPrinter._access$800(doc)) {
               char ch = DocumentPrinter._access$3600(doc)[index];
               char attr = DocumentPrinter._access$3700(doc)[index];
               if (DocumentPrinter._access$3800(doc) && ch == '\f' && (attr & 512) == 0) {
                  break;
               }

               boolean wrapped = false;
               if (ch != '\n') {
                  int runStart = index;
                  int style = attr & 31;
                  boolean isGraphic = (attr & 512) != 0;
                  Color runColor;
                  int fontStyle;
                  if (isGraphic) {
                     runColor = DocumentPrinter._access$2100(doc).getUiColor(1);
                     fontStyle = 4;
                  } else {
                     runColor = DocumentPrinter._access$2100(doc).getColor(style);
                     fontStyle = DocumentPrinter._access$2100(doc).getSettingValue(style);
                  }

                  // extend the run while the characters share kind, color and font
                  index++;
                  while (index < DocumentPrinter._access$800(doc)) {
                     char nextAttr = DocumentPrinter._access$3700(doc)[index];
                     if (((DocumentPrinter._access$3700(doc)[index] & 512) != 0) != isGraphic) {
                        break;
                     }

                     if (isGraphic) {
                        index++;
                        continue;
                     }

                     if (DocumentPrinter._access$3600(doc)[index] == '\n' || DocumentPrinter._access$3800(doc) && DocumentPrinter._access$3600(doc)[index] == '\f') {
                        break;
                     }

                     int nextStyle = nextAttr & 31;
                     if (nextStyle == style) {
                        index++;
                        continue;
                     }

                     if (DocumentPrinter._access$3900(doc)) {
                        Color nextColor = DocumentPrinter._access$2100(doc).getColor(nextStyle);
                        if (runColor != nextColor && !nextColor.equals(runColor)) {
                           break;
                        }
                     }

                     if (DocumentPrinter._access$2100(doc).getSettingValue(nextStyle) != fontStyle) {
                        break;
                     }

                     index++;
                  }

                  if (fontStyle != currentFontStyle && !isGraphic) {
                     metrics = selectFont(doc, g2, builder, fontStyle, pass);
                     currentFontStyle = fontStyle;
                  }

                  FontMetrics runMetrics = isGraphic ? null : metrics;
                  if (x + charsWidth(runMetrics, cellWidth, DocumentPrinter._access$3600(doc), runStart, index - runStart) > columnRight) {
                     index = fitCharsForward(runMetrics, cellWidth, DocumentPrinter._access$3600(doc), runStart, index, columnRight - x);
                     wrapped = true;
                     if (g2 == null && DocumentPrinter._access$4000(doc) && pass) {
                        DocumentPrinter._access$4002(doc, false);
                        if (Dialogs.confirmAbort(parent, strings[9] + (columnRight - columnX) / cellWidth + strings[10] + strings[23], strings[19])) {
                           DocumentPrinter._access$2802(doc, strings[27]);
                           return 1;
                        }
                     }
                  }

                  if (index > runStart) {
                     if (DocumentPrinter._access$3900(doc) && currentColor != runColor && !runColor.equals(currentColor)) {
                        setColor(g2, builder, runColor, pass);
                        currentColor = runColor;
                     }

                     if (isGraphic) {
                        if (g2 != null) {
                           for (int i = runStart; i < index; ++i) {
                              int glyph = DocumentPrinter._access$3600(doc)[i] & 255;
                              int srcX = (glyph & 31) * charWidth;
                              int srcY = (glyph >> 5) * lineHeight;
                              g2.drawImage(DocumentPrinter._access$1800(doc), x, y, x + charWidth, y + lineHeight, srcX, srcY, srcX + charWidth, srcY + lineHeight, null);
                              x += charWidth;
                           }
                        } else {
                           if (pass) {
                              builder.append(strings[22]);
                              builder.append(x - boxPadding + " " + -(y + lineHeight + boxPadding) + " " + ((index - runStart) * cellWidth + boxPadding * 2) + " " + (lineHeight + boxPadding * 2) + strings[13]);
                              builder.append(x + " " + -y + " " + PostScriptColor.escapeChars(DocumentPrinter._access$3600(doc), runStart, index - runStart) + strings[29]);
                              builder.append(strings[15]);
                           }

                           x += (index - runStart) * cellWidth;
                        }
                     } else {
                        drawChars(g2, builder, DocumentPrinter._access$3600(doc), runStart, index - runStart, x, y + baselineOffset, pass);
                        x += charsWidth(metrics, cellWidth, DocumentPrinter._access$3600(doc), runStart, index - runStart);
                     }
                  }

                  if (!wrapped) {
                     continue;
                  }

                  --index;
                  ch = '\n';
               }

               if (ch == '\n') {
                  y += lineHeight;
                  if (y + lineHeight > bottom) {
                     if (++column >= DocumentPrinter._access$2700(doc)) {
                        break;
                     }

                     y = (int) DocumentPrinter._access$2900(doc);
                     columnX = (int) (leftMargin + column * (columnWidth + DocumentPrinter._access$2600(doc)));
                     columnRight = columnX + (int) columnWidth;
                  }

                  x = columnX;
               }

               ++index;
            }

            DocumentPrinter._access$600(doc)[pageIndex] = index;
            DocumentPrinter._access$700(doc)[pageIndex] = pageMark;
            if (g2 == null && pass) {
               builder.append(strings[18]);
            }

            return 0;
         }
      }
   }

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

   private static void setColor(Graphics graphics, StringBuilder builder, Color color, boolean pass) throws IOException {
      if (graphics != null) {
         graphics.setColor(color);
      } else if (pass) {
         builder.append(PostScriptColor.toPostScriptColor(color) + "\n");
      }

   }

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

   private static int fitCharsForward(FontMetrics metrics, int charWidth, char[] chars, int start, int end, int maxWidth) {
      if (metrics != null) {
         return fitForward(chars, start, end, metrics, maxWidth);
      }
      return Math.min(end - 1, start + maxWidth / charWidth);
   }

   private static int fitCharsBackward(FontMetrics metrics, int charWidth, char[] chars, int start, int end, int maxWidth) {
      if (metrics != null) {
         return fitBackward(chars, start, end, metrics, maxWidth);
      }
      return Math.max(start, end - maxWidth / charWidth);
   }

   private static FontMetrics selectFont(DocumentPrinter doc, Graphics graphics, StringBuilder builder, int fontIdx, boolean pass) throws IOException {
      if (graphics != null) {
         graphics.setFont(DocumentPrinter._access$4100(doc)[fontIdx]);
         return graphics.getFontMetrics();
      }
      if (pass) {
         builder.append(strings[40] + fontIdx + "\n");
      }

      return null;
   }

   private static int fitForward(char[] chars, int start, int end, FontMetrics metrics, int maxWidth) {
      int index;
      for(index = start + 1; index < end && metrics.charsWidth(chars, start, index - start) <= maxWidth; ++index) {
         ;
      }

      return index - 1;
   }

   private static int fitBackward(char[] chars, int start, int end, FontMetrics metrics, int maxWidth) {
      int index;
      for(index = end - 1; index >= start && metrics.charsWidth(chars, index, end - index) <= maxWidth; --index) {
         ;
      }

      return index + 1;
   }

   private static String exportDocument(char[] text, char[] texta, int textLength, Preferences prefs, String filename, PrintFormat format, File file, Writer writer, Component parent, PrintRequestAttributeSet pras, ThemeSource themeSource) {
      DocumentPrinter doc = createLayoutState(text, texta, textLength, prefs, filename, format, themeSource);
      if (pras != null) {
         Attribute media = pras.get(Media.class);
         if (media instanceof MediaSizeName) {
            MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)media);
            if (mediaSize != null) {
               float width = mediaSize.getX(25400);
               float height = mediaSize.getY(25400);
               if (width > 0.0F && height > 0.0F) {
                  DocumentPrinter._access$1202(doc, width);
                  DocumentPrinter._access$902(doc, height);
               }
            }
         }
      }

      if (DocumentPrinter._access$2800(doc) != null && format != PrintFormat.PRINT_RTF) {
         return DocumentPrinter._access$2800(doc);
      } else {
         if (format == PrintFormat.PRINT_JAVA) {
            BusyCursor.start();
            if (printerJob == null) {
               printerJob = PrinterJob.getPrinterJob();
            }

            try {
               PageFormat pageFormat = printerJob.defaultPage();
               printerJob.setPrintable(doc, pageFormat);
               if (javaPrinter != null) {
                  javaPrinter.applyPrintService(printerJob);
               }

               if (showPrintDialog(printerJob, parent)) {
                  printerJob.print();
               }
            } catch (PrinterException e) {
               DocumentPrinter._access$2802(doc, strings[71] + e.getMessage());
            }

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

            String error = convertAndOpen(doc, prefs, FileUtil.buildFileName(filename, sourceFile, "", null));
            if (error != null) {
               Dialogs.showMessage(parent, error);
            }
         } else if (format == PrintFormat.PRINT_PS_FILE || format == PrintFormat.PRINT_POSTSCRIPT || format == PrintFormat.PRINT_RTF) {
            if (format == PrintFormat.PRINT_POSTSCRIPT || format == PrintFormat.PRINT_PS_FILE) {
               Charset charset = CharsetUtil.getSecondaryCharset();

               try {
                  CharsetUtil.encode(DocumentPrinter._access$3600(doc), 0, DocumentPrinter._access$800(doc), charset);
               } catch (CharsetException ex) {
                  int position = ex.getCode();
                  String location = "";
                  if (position >= 0) {
                     location = strings[72] + StringUtils.describePosition(DocumentPrinter._access$3600(doc), DocumentPrinter._access$800(doc), position) + "";
                  }

                  return strings[74] + ex.getMessage() + location + strings[73];
               }
            }

            String result;
            if (format == PrintFormat.PRINT_RTF) {
               DocumentPrinter._access$2802(doc, null);
               String fontFamily = prefs.getStringValue(87);
               double fontSize = prefs.getDoubleValue(32);
               String rtf = new String(RtfConverter.buildRtf(DocumentPrinter._access$3600(doc), DocumentPrinter._access$3700(doc), DocumentPrinter._access$800(doc), fontFamily, (int)Math.ceil(fontSize), DocumentPrinter._access$3900(doc), DocumentPrinter._access$3800(doc), DocumentPrinter._access$2100(doc)));
               result = FileUtil.writeFile(file, CharsetUtil.getFallback(), false, rtf);
               FileRemover.release(file);
               return result;
            } else {
               try {
                  String postScript = buildPostScript(doc, parent);
                  if (format == PrintFormat.PRINT_PS_FILE) {
                     result = FileUtil.writeFile(file, CharsetUtil.getSecondaryCharset(), false, postScript);
                     FileRemover.release(file);
                     return result;
                  }

                  writer.write(postScript);
               } catch (IOException ex) {
                  DocumentPrinter._access$2802(doc, FileUtil.describeWriteError(ex, file, strings[59]));
               }

               if (writer != null) {
                  FileUtil.closeQuietly(writer);
               }
            }
         }

         return DocumentPrinter._access$2800(doc);
      }
   }

   private static DocumentPrinter createLayoutState(char[] text, char[] texta, int textLength, Preferences prefs, String filename, PrintFormat format, ThemeSource themeSource) {
      DocumentPrinter doc = new DocumentPrinter(null);
      DocumentPrinter._access$2102(doc, themeSource);
      DocumentPrinter._access$1902(doc, -1);
      DocumentPrinter._access$2002(doc, -1);
      DocumentPrinter._access$4302(doc, -1);
      DocumentPrinter._access$1202(doc, prefs.getDoubleValue(22));
      DocumentPrinter._access$902(doc, prefs.getDoubleValue(23));
      if (DocumentPrinter._access$1200(doc) <= 0.0D) {
         DocumentPrinter._access$2802(doc, strings[48]);
      } else if (DocumentPrinter._access$900(doc) <= 0.0D) {
         DocumentPrinter._access$2802(doc, strings[50]);
      }

      DocumentPrinter._access$3602(doc, text);
      DocumentPrinter._access$3702(doc, texta);
      DocumentPrinter._access$802(doc, textLength);
      int i;
      if (format == PrintFormat.PRINT_JAVA) {
         for(i = 0; i < textLength; ++i) {
            if ((DocumentPrinter._access$3700(doc)[i] & 512) != 0) {
               DocumentPrinter._access$1702(doc, true);
               break;
            }
         }
      }

      if (format != PrintFormat.PRINT_JAVA && format != PrintFormat.PRINT_PS_FILE && format != PrintFormat.PRINT_POSTSCRIPT) {
         DocumentPrinter._access$1102(doc, 1.0D);
         DocumentPrinter._access$1002(doc, 1.0D);
      } else {
         DocumentPrinter._access$1102(doc, prefs.getDoubleValue(25));
         DocumentPrinter._access$1002(doc, prefs.getDoubleValue(24));
      }

      DocumentPrinter._access$1402(doc, prefs.getDoubleValue(31));
      DocumentPrinter._access$3902(doc, prefs.getBoolValue(11));
      DocumentPrinter._access$3802(doc, prefs.getBoolValue(14));
      DocumentPrinter._access$2702(doc, prefs.getIntValue(40));
      DocumentPrinter._access$2402(doc, prefs.getBoolValue(16));
      DocumentPrinter._access$2502(doc, prefs.getBoolValue(17));
      DocumentPrinter._access$3002(doc, prefs.getBoolValue(12));
      DocumentPrinter._access$1302(doc, prefs.getBoolValue(15));
      if (DocumentPrinter._access$1000(doc) < 1.0D) {
         DocumentPrinter._access$2802(doc, strings[49]);
         DocumentPrinter._access$1002(doc, 300.0D);
      }

      if (DocumentPrinter._access$1100(doc) < 1.0D) {
         DocumentPrinter._access$2802(doc, strings[51]);
         DocumentPrinter._access$1102(doc, 300.0D);
      }

      if (DocumentPrinter._access$1300(doc)) {
         double swap = DocumentPrinter._access$1100(doc);
         DocumentPrinter._access$1102(doc, DocumentPrinter._access$1000(doc));
         DocumentPrinter._access$1002(doc, swap);
      }

      double fontSize = prefs.getDoubleValue(32);
      double leftMargin = prefs.getDoubleValue(26);
      double rightMargin = prefs.getDoubleValue(27);
      double topMargin = prefs.getDoubleValue(28);
      double bottomMargin = prefs.getDoubleValue(29);
      double columnGap = prefs.getDoubleValue(30);
      String header = prefs.getStringValue(86);
      if (header.length() == 0) {
         header = null;
      }

      String fileLine = null;
      if (prefs.getBoolValue(13)) {
         fileLine = strings[52] + filename;
      }

      DocumentPrinter._access$2202(doc, leftMargin * DocumentPrinter._access$1000(doc));
      DocumentPrinter._access$2302(doc, rightMargin * DocumentPrinter._access$1000(doc));
      DocumentPrinter._access$2902(doc, topMargin * DocumentPrinter._access$1100(doc));
      DocumentPrinter._access$3502(doc, bottomMargin * DocumentPrinter._access$1100(doc));
      DocumentPrinter._access$2602(doc, columnGap * DocumentPrinter._access$1000(doc));
      if (format != PrintFormat.PRINT_JAVA && format != PrintFormat.PRINT_PS_FILE && format != PrintFormat.PRINT_POSTSCRIPT) {
         DocumentPrinter._access$1502(doc, (int)fontSize);
         DocumentPrinter._access$1602(doc, (int)fontSize);
      } else {
         DocumentPrinter._access$1502(doc, (int)(fontSize / 72.0D * DocumentPrinter._access$1100(doc)));
         DocumentPrinter._access$1602(doc, (int)(fontSize / 72.0D * DocumentPrinter._access$1000(doc)));
      }

      String fontFamily = prefs.getStringValue(87);
      if (format == PrintFormat.PRINT_JAVA) {
         DocumentPrinter._access$4102(doc, new Font[4]);
         DocumentPrinter._access$4100(doc)[0] = new Font(fontFamily, 0, DocumentPrinter._access$1500(doc));
         if (DocumentPrinter._access$1600(doc) != DocumentPrinter._access$1500(doc)) {
            AffineTransform transform = new AffineTransform((double) DocumentPrinter._access$1600(doc) / DocumentPrinter._access$1500(doc), 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
            DocumentPrinter._access$4100(doc)[0] = DocumentPrinter._access$4100(doc)[0].deriveFont(0, transform);
         }

         DocumentPrinter._access$4100(doc)[1] = DocumentPrinter._access$4100(doc)[0].deriveFont(2);
         DocumentPrinter._access$4100(doc)[2] = DocumentPrinter._access$4100(doc)[0].deriveFont(1);
         DocumentPrinter._access$4100(doc)[3] = DocumentPrinter._access$4100(doc)[0].deriveFont(3);
      }

      DocumentPrinter._access$3202(doc, 0);
      if (header != null) {
         DocumentPrinter._access$3102(doc, header.toCharArray());
         DocumentPrinter._access$3202(doc, DocumentPrinter._access$3100(doc).length);
      }

      DocumentPrinter._access$3402(doc, 0);
      if (fileLine != null) {
         DocumentPrinter._access$3302(doc, fileLine.toCharArray());
         DocumentPrinter._access$3402(doc, DocumentPrinter._access$3300(doc).length);
      }

      validateLayout(doc);
      return doc;
   }

   private static void validateLayout(DocumentPrinter doc) {
      if (DocumentPrinter._access$2800(doc) == null) {
         if (DocumentPrinter._access$2200(doc) < 0.0D) {
            DocumentPrinter._access$2802(doc, strings[37]);
         } else if (DocumentPrinter._access$2300(doc) < 0.0D) {
            DocumentPrinter._access$2802(doc, strings[33]);
         } else if (DocumentPrinter._access$2900(doc) < 0.0D) {
            DocumentPrinter._access$2802(doc, strings[36]);
         } else if (DocumentPrinter._access$3500(doc) < 0.0D) {
            DocumentPrinter._access$2802(doc, strings[35]);
         } else if (DocumentPrinter._access$2600(doc) < 0.0D && DocumentPrinter._access$2700(doc) > 1) {
            DocumentPrinter._access$2802(doc, strings[39]);
         } else if (DocumentPrinter._access$1600(doc) >= 0 && DocumentPrinter._access$1500(doc) >= 0) {
            if (DocumentPrinter._access$1600(doc) == 0 || DocumentPrinter._access$1500(doc) == 0) {
               DocumentPrinter._access$2802(doc, strings[32]);
               if (DocumentPrinter._access$1100(doc) < 9.0D || DocumentPrinter._access$1000(doc) < 9.0D) {
                  DocumentPrinter._access$2884(doc, strings[38]);
               }
            }

         } else {
            DocumentPrinter._access$2802(doc, strings[34]);
         }
      }
   }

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

   private static String buildPostScript(DocumentPrinter doc, Component parent) throws IOException {
      StringBuilder builder = new StringBuilder();
      builder.append(strings[92]);
      builder.append(strings[96] + (int)Math.ceil(DocumentPrinter._access$1200(doc) * 72.0D) + " " + (int)Math.ceil(DocumentPrinter._access$900(doc) * 72.0D) + "\n");
      builder.append(strings[77]);
      builder.append(strings[116]);
      builder.append(strings[86]);
      builder.append(strings[117]);
      builder.append(strings[110]);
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
         builder.append(strings[119] + DocumentPrinter._access$1500(doc) + strings[114]);
         builder.append(strings[105] + Math.ceil(0.6D * DocumentPrinter._access$1600(doc)) + strings[97]);
         builder.append(strings[76]);
         builder.append("" + 72.0D / DocumentPrinter._access$1000(doc) + " " + 72.0D / DocumentPrinter._access$1100(doc) + strings[17]);
         int lineHeight = (int)(DocumentPrinter._access$1500(doc) * DocumentPrinter._access$1400(doc));
         builder.append(strings[104] + lineHeight + (DocumentPrinter._access$1300(doc) ? strings[87] : strings[101]) + strings[83]);
         builder.append(strings[94]);
         builder.append(strings[109] + DocumentPrinter._access$1500(doc) / 2 + strings[115]);
         builder.append(strings[120]);
         builder.append(strings[81] + DocumentPrinter._access$1500(doc) / 2 + strings[82]);
         builder.append(strings[108]);
         builder.append(strings[118]);
         builder.append(strings[103] + DocumentPrinter._access$1500(doc) + strings[114]);
         builder.append(strings[91]);
         builder.append(strings[79]);
         builder.append(strings[84]);
         builder.append(strings[99]);
         boolean morePages = DocumentPrinter._access$2800(doc) == null;
         DocumentPrinter._access$4002(doc, true);

         int page;
         for(page = 0; morePages; ++page) {
            morePages = layoutPage(doc, null, null, builder, page, parent, true) != 1;
         }

         builder.append(strings[95]);
         builder.append(strings[89] + (page - 1) + "\n");
         builder.append(strings[75]);
         return builder.toString();
      }
   }

   private static String convertAndOpen(DocumentPrinter doc, Preferences prefs, String filename) {
      FileOutputStream stream = null;

      File psFile;
      try {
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

      StringBuilder psHeader = new StringBuilder();
      psHeader.append(filename.length());
      psHeader.append("\n");
      psHeader.append(filename);
      psHeader.append("\n");
      psHeader.append(512);
      psHeader.append("\n");
      psHeader.append(31);
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$800(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$3200(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$3400(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$1200(doc));
      psHeader.append(" ");
      psHeader.append(DocumentPrinter._access$900(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$3800(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$1300(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$1400(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$3900(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$2700(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2400(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$2500(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$3000(doc) ? strings[66] : strings[54]);
      psHeader.append(DocumentPrinter._access$1500(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2200(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2300(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2900(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$3500(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2600(doc));
      psHeader.append("\n");
      psHeader.append(DocumentPrinter._access$2100(doc).getUiColor(1).getRGB());
      psHeader.append("\n");
      psHeader.append(19);
      psHeader.append("\n");

      int i;
      for(i = 0; i < 19; ++i) {
         psHeader.append(DocumentPrinter._access$2100(doc).getColor(i).getRGB());
         psHeader.append("\n");
      }

      for(i = 0; i < 19; ++i) {
         psHeader.append(DocumentPrinter._access$2100(doc).getSettingValue(i));
         psHeader.append("\n");
      }

      String fontFamily = prefs.getStringValue(87);
      psHeader.append(fontFamily.length());
      psHeader.append(fontFamily);
      psHeader.append("\n");

      try {
         stream.write(psHeader.toString().getBytes(strings[63]));
         for(i = 0; i < DocumentPrinter._access$800(doc); ++i) {
            stream.write((byte)(DocumentPrinter._access$3600(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter._access$3600(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter._access$800(doc); ++i) {
            stream.write((byte)(DocumentPrinter._access$3700(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter._access$3700(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter._access$3200(doc); ++i) {
            stream.write((byte)(DocumentPrinter._access$3100(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter._access$3100(doc)[i] >> 8));
         }

         for(i = 0; i < DocumentPrinter._access$3400(doc); ++i) {
            stream.write((byte)(DocumentPrinter._access$3300(doc)[i] & 255));
            stream.write((byte)(DocumentPrinter._access$3300(doc)[i] >> 8));
         }
      } catch (IOException e) {
         FileUtil.closeQuietly(stream);
         FileUtil.deleteOrWarn(psFile, strings[55]);
         return FileUtil.describeWriteError(e, psFile, strings[59]);
      }

      FileUtil.closeQuietly(stream);
      String exeName = strings[57];
      File execFile = new File(ProjectPaths.getLibDir(), exeName);
      if (!execFile.exists()) {
         FileUtil.deleteOrWarn(psFile, strings[64]);
         return strings[68] + execFile.getAbsolutePath() + strings[58];
      } else {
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

   public static boolean saveFile(PrintFormat format, File file, Component component, boolean confirmOverwrite, Preferences prefs, ActionPanel2 panel, String filename) {
      if (confirmOverwrite && file.exists() && !Dialogs.confirmOverwrite(component, file)) {
         return false;
      } else {
         BusyCursor.start();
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

   public static void printToService(Component parent, Preferences prefs, ActionPanel2 panel, String filename) {
      DocFlavor.BYTE_ARRAY flavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
      PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
      if (services.length == 0) {
         Dialogs.showMessage(parent, strings[46]);
      } else {
         PrintService preferredService = null;
         if (winPrinter != null && PrinterChoice._access$4500(winPrinter) != null) {
            for (PrintService service : services) {
               if (PrinterChoice._access$4500(winPrinter).equals(service.getName())) {
                  preferredService = service;
                  break;
               }
            }
         }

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
               writer = new OutputStreamWriter(buffer, strings[43]);
            } catch (UnsupportedEncodingException e) {
               Dialogs.showMessage(parent, strings[44]);
               return;
            }

            BusyCursor.start();
            TextChunk chunk = panel.getTextForComponent(parent);
            String error = exportDocument(chunk.chars, chunk.flags, chunk.length, prefs, filename, PrintFormat.PRINT_POSTSCRIPT, null, writer, parent, printAttributes, panel.getLayoutManager());
            if (error != null) {
               if (!error.equals(strings[27])) {
                  Dialogs.showMessage(parent, error);
               }

               BusyCursor.stop();
            } else {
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

   static int access$400(DocumentPrinter doc, Graphics graphics, PageFormat pageFormat, StringBuilder builder, int pageIndex, Component parent, boolean pass) throws IOException {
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

      return (new String(encoded)).intern();
   }

   static {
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
