/*
 * Paints a grouped bar chart of the shared GraphWindow's values: one group per row, one bar per
 * enabled channel, with optional legend, index and value ticks, and axis titles. Layout is worked
 * out as if horizontal; in vertical mode width and height are swapped, and drawing calls swap x
 * and y. Painting is also the layout pass. It writes gridStep, scrollOffset, visibleRows and the
 * reset and change flags back to the window, and it brings the window's slider and scroll bar into
 * line. The row step and left origin from the last paint are kept for getCellSize and getOrigin.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class GraphCanvas extends JComponent {
   /**
    * originX, originY and barStep are written only by paintComponent, so they stay zero until the
    * first paint.
    */
   private int originX;
   private int originY;
   private int barStep;
   final GraphWindow window;

   GraphCanvas(final GraphWindow window) {
      super();
      this.window = window;
      this.setDoubleBuffered(false);
      this.addMouseMotionListener(new SelectionMouseListener(this, window));
      this.addMouseListener(new ClickHandler(this, window));
      this.addMouseWheelListener(new WheelHandler2(this, window));
      this.setAutoscrolls(true);
   }

   /**
    * Row step in pixels from the last paint, with scaleFactor already applied.
    */
   static int getCellSize(GraphCanvas canvas) {
      return canvas.barStep;
   }

   /**
    * Left edge of the plot along the row axis from the last paint.
    */
   static int getOrigin(GraphCanvas canvas) {
      return canvas.originX;
   }

   /**
    * Reports opaque because paintComponent first fills its whole area with white.
    */
   public boolean isOpaque() {
      return true;
   }

   public void paintComponent(final Graphics graphics) {
      AwtSwingUtils.applyTextHints(this.getToolkit(), (Graphics2D)graphics, true);
      int width = this.getWidth();
      int height = this.getHeight();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, width, height);
      if (this.window.vertical) {
         // lay out in rotated coordinates
         height = width;
         width = this.getHeight();
      }

      FontMetrics fontMetrics = graphics.getFontMetrics();
      int lineHeight = fontMetrics.getHeight();
      int ascent = fontMetrics.getAscent();
      // A quarter line height rounded up; with lineHeight 15 this is 18 / 4 = 4.
      int tick = (lineHeight + 3) / 4;
      // 2.30258509299 is ln 10, so this counts the decimal digits of maxValue: 250 gives 2 + 1 =
      // 3.
      int valueDigits = (int)(Math.log(this.window.maxValue) / 2.30258509299) + 1;
      int valueLabelWidth = fontMetrics.stringWidth("0") * valueDigits;
      // Digit estimate for row labels from values.length + 1; 40 rows give log10(41) = 1.6, so 2
      // digits.
      int indexDigits = (int)(Math.log(this.window.values.length + 1) / 2.30258509299) + 1;
      int indexLabelWidth = fontMetrics.stringWidth("0") * indexDigits;
      int legendWidth = 0;
      int legendHeight = 0;
      // The legend appears only when more than one channel is enabled; its width is the widest
      // enabled name plus four ascents for the swatch and spacing.
      boolean showLegend = this.window.showNumbers && this.window.enabledCount > 1;
      if (showLegend) {
         for (int channel = 0; channel < this.window.channels.size(); channel++) {
            if (this.window.channelEnabled[channel]) {
               int labelWidth = fontMetrics.stringWidth(((ChannelInfo)this.window.channels.get(channel)).getName());
               if (labelWidth > legendWidth) {
                  legendWidth = labelWidth;
               }
            }
         }

         legendWidth += ascent * 4;
         legendHeight = lineHeight * this.window.enabledCount + ascent;
      }

      // left is the space before the plot along the row axis; in vertical mode the legend lies
      // across that axis, so its height is used instead.
      int left = 0;
      if (this.window.vertical) {
         left += legendHeight;
      } else {
         left += legendWidth;
      }

      int gap = ascent / 2;
      if (this.window.showLines) {
         left += lineHeight + gap;
      }

      int valueAxisWidth = tick * 2 + valueLabelWidth;
      if (this.window.showBars) {
         if (this.window.vertical) {
            left += lineHeight + gap;
         } else {
            left += valueAxisWidth + gap;
            // Adds room when half an index label is wider than the value axis, so the first label,
            // centred under the first group, is not cut off.
            if (valueAxisWidth * 2 < indexLabelWidth) {
               left += (indexLabelWidth + 1) / 2 - valueAxisWidth;
            }
         }
      }

      int plotWidth = width - left;
      int bottomMargin = 0;
      if (this.window.showBars) {
         if (this.window.vertical) {
            bottomMargin += indexLabelWidth + tick * 2 + gap;
         } else {
            bottomMargin += lineHeight + tick * 2 + gap;
         }
      }

      if (this.window.showLines) {
         bottomMargin += lineHeight + gap;
      }

      int baseline = height - bottomMargin;
      // Leaves headroom above the tallest bar: four sevenths of a line plus 3 pixels.
      int plotHeight = height - bottomMargin - lineHeight * 4 / 7 - 3;
      // One-shot fit after a load; the flag is cleared at once, so later paints keep the gridStep
      // chosen on the slider.
      if (this.window.resetOnLoad) {
         this.window.resetOnLoad = false;
         int intervals = this.window.values.length - 1;
         if (intervals < 1) {
            intervals = 1;
         }

         // All rows span intervals * rowStep + groupWidth = gridStep * (intervals * enabledCount /
         // scaleFactor + enabledCount). Example: plotWidth 600, 11 values, 2 channels, scale 1
         // give 600 / (20 + 2) = 27.
         this.window.gridStep = plotWidth / ((int)(intervals * this.window.enabledCount / this.window.scaleFactor) + this.window.enabledCount);
         if (this.window.showBars) {
            // Keeps half an index label after the last bar and counts only about half the last
            // group. With 2 channels the divisor is 20 + (int)(2 + 1.5) / 2 = 21, and (600 - 7) /
            // 21 = 28 leaves 27 in place.
            int fittedStep = (plotWidth - (indexLabelWidth + 1) / 2) / ((int)(intervals * this.window.enabledCount / this.window.scaleFactor) + (int)(this.window.enabledCount + 1.5) / 2);
            if (fittedStep < this.window.gridStep) {
               this.window.gridStep = fittedStep;
            }
         }

         if (this.window.gridStep < 2) {
            this.window.gridStep = 2;
         }
      }

      // One group of bars may never be wider than the plot, and each bar stays at least 2 pixels
      // wide.
      int maxStep = plotWidth / this.window.enabledCount;
      if (maxStep < 2) {
         maxStep = 2;
      }

      if (this.window.gridStep > maxStep) {
         this.window.gridStep = maxStep;
      }

      // The slider runs from 2 to maxStep + 1 and is written only when it disagrees with the
      // layout.
      if (this.window.gridStep != this.window.slider.getValue() || maxStep + 1 != this.window.slider.getMaximum()) {
         this.window.slider.setMinimum(2);
         this.window.slider.setMaximum(maxStep + 1);
         this.window.slider.setValue(this.window.gridStep);
      }

      int groupWidth = this.window.gridStep * this.window.enabledCount;
      // Distance between the starts of neighbouring rows: a scaleFactor above 1 makes groups
      // overlap, below 1 leaves gaps. Example: 27 * 2 = 54 at scale 1.
      int rowStep = (int)(groupWidth / this.window.scaleFactor + 0.5);
      // Two limits on how many rows fit, and the smaller wins. One leaves half an index label past
      // the last group; the other needs only the whole group. Example: plotWidth 600, groupWidth
      // 54, label width 14 give 1 + (600 - 34) / 54 = 11 and 1 + 546 / 54 = 11.
      int visibleRows = 1 + (plotWidth - (groupWidth + indexLabelWidth + 1) / 2) / rowStep;
      int fullRows = 1 + (plotWidth - groupWidth) / rowStep;
      if (fullRows < visibleRows) {
         visibleRows = fullRows;
      }

      if (visibleRows > this.window.values.length) {
         visibleRows = this.window.values.length;
      }

      // Keeps the last page full by pulling the offset back until offset + visibleRows does not
      // pass the row count.
      if (this.window.scrollOffset > this.window.values.length - visibleRows) {
         this.window.scrollOffset = this.window.values.length - visibleRows;
      }

      if (this.window.scrollOffset != this.window.scrollBar.getValue() || visibleRows != this.window.scrollBar.getVisibleAmount() || this.window.dataChanged) {
         this.window.scrollBar.setValues(this.window.scrollOffset, visibleRows, 0, this.window.values.length);
         // Paging by visibleRows - 1 keeps one row of the old page in view. dataChanged forces
         // this update and is cleared right after.
         this.window.scrollBar.setBlockIncrement(visibleRows - 1);
      }

      this.window.dataChanged = false;
      this.window.visibleRows = visibleRows;
      // end is exclusive and bounds every row loop below.
      int end = this.window.scrollOffset + visibleRows;
      if (end > this.window.values.length) {
         end = this.window.values.length;
      }

      // originY is the base of the bars: the baseline when horizontal, bottomMargin as an x offset
      // when vertical.
      this.originX = left;
      if (this.window.vertical) {
         this.originY = bottomMargin;
      } else {
         this.originY = baseline;
      }

      this.barStep = rowStep;
      // -1 means no selection. The yellow band covers rows selectedStart to selectedEnd inclusive.
      // It is clipped at left and stretched to the plot end when the selection runs past the last
      // row shown.
      if (this.window.selectedStart != -1) {
         int from = left + (this.window.selectedStart - this.window.scrollOffset) * rowStep;
         if (from < left) {
            from = left;
         }

         int to = left + (this.window.selectedEnd - this.window.scrollOffset) * rowStep + groupWidth;
         if (this.window.selectedEnd > end) {
            to = left + plotWidth;
         }

         graphics.setColor(Color.YELLOW);
         if (this.window.vertical) {
            graphics.fillRect(bottomMargin, from, baseline - 1, to - from + 1);
         } else {
            graphics.fillRect(from, 1, to - from + 1, baseline - 1);
         }
      }

      // A firstVisible of -2 turns the frame off. The gray inner line is added only when at least
      // 3 pixels of width and 4 of height remain.
      if (this.window.firstVisible != -2 && this.window.firstVisible <= this.window.lastVisible) {
         int from = left + (this.window.firstVisible - this.window.scrollOffset) * rowStep;
         if (from < left) {
            from = left;
         }

         int to = left + (this.window.lastVisible - this.window.scrollOffset) * rowStep + groupWidth;
         if (this.window.lastVisible > end) {
            to = left + plotWidth;
         }

         if (to > from && baseline > 1) {
            graphics.setColor(Color.BLACK);
            if (this.window.vertical) {
               graphics.drawRect(bottomMargin, from, baseline - 1, to - from);
            } else {
               graphics.drawRect(from, 1, to - from, baseline - 1);
            }
         }

         if (to > from + 2 && baseline > 3) {
            graphics.setColor(Color.GRAY);
            if (this.window.vertical) {
               graphics.drawRect(bottomMargin + 1, from + 1, baseline - 3, to - from - 2);
            } else {
               graphics.drawRect(from + 1, 2, to - from - 2, baseline - 3);
            }
         }
      }

      int rowX = left;

      for (int row = this.window.scrollOffset; row < end; row++) {
         // A null rowMask leaves every row unshaded. A masked row is shaded one pixel wider than
         // its group; if the next row is masked too, the shade spans the full rowStep so runs join
         // up.
         if (this.window.rowMask != null && !this.window.rowMask[row]) {
            graphics.setColor(Color.LIGHT_GRAY);
            int maskWidth = groupWidth + 1;
            if (row + 1 < this.window.values.length && !this.window.rowMask[row + 1]) {
               maskWidth = rowStep;
            }

            if (this.window.vertical) {
               graphics.fillRect(bottomMargin, rowX, baseline - 3, maskWidth);
            } else {
               graphics.fillRect(rowX, 3, maskWidth, baseline - 3);
            }
         }

         int barX = rowX;

         // The channel count comes from the first row, so every row and channelEnabled must hold
         // at least that many entries.
         for (int channel = 0; channel < this.window.values[0].length; channel++) {
            if (this.window.channelEnabled[channel]) {
               // The per-channel scale applies only when several channels share the chart.
               // Example: plotHeight 300, value 50, maxValue 200, scale 1 give a 75-pixel bar.
               double scale = this.window.enabledCount > 1 ? ((ChannelInfo)this.window.channels.get(channel)).getScale() : 1.0;
               int barLength = (int)(plotHeight * this.window.values[row][channel] * scale / this.window.maxValue);
               graphics.setColor(((ChannelInfo)this.window.channels.get(channel)).getColor());
               if (this.window.vertical) {
                  graphics.fillRect(bottomMargin, barX, barLength, this.window.gridStep);
               } else {
                  graphics.fillRect(barX, baseline - barLength, this.window.gridStep, barLength);
               }

               graphics.setColor(Color.BLACK);
               if (this.window.vertical) {
                  graphics.drawRect(bottomMargin, barX, barLength, this.window.gridStep);
               } else {
                  graphics.drawRect(barX, baseline - barLength, this.window.gridStep, barLength);
               }

               // Only enabled channels move barX on, so disabled ones leave no gap.
               barX += this.window.gridStep;
            }
         }

         rowX += rowStep;
      }

      graphics.setColor(Color.BLACK);
      if (this.window.vertical) {
         graphics.drawLine(bottomMargin, left, bottomMargin + plotHeight, left);
      } else {
         graphics.drawLine(left, baseline, left, baseline - plotHeight);
      }

      if (this.window.showBars) {
         int indexLabelSpan = fontMetrics.stringWidth("0") * indexDigits + gap;
         // minRows is how many rows one index label needs so that neighbouring labels do not
         // overlap.
         int minRows;
         if (this.window.vertical) {
            minRows = 1 + (ascent + gap) / rowStep;
         } else {
            minRows = 1 + indexLabelSpan / rowStep;
         }

         // round the label spacing up to 1, 2 or 5 times a power of ten
         double magnitude = Math.pow(10.0, Math.floor(Math.log(minRows) / 2.30258509299));
         double mantissa = minRows / magnitude;
         double roundedMantissa;
         // The small excess on each threshold absorbs rounding error from log and pow, so an exact
         // 2 stays 2. Example: minRows 3 gives magnitude 1 and mantissa 3, so a label every 5
         // rows; minRows 12 gives 10 and 1.2, so every 20.
         if (mantissa < 1.000000001) {
            roundedMantissa = 1.0;
         } else if (mantissa < 2.000000001) {
            roundedMantissa = 2.0;
         } else if (mantissa < 5.000000001) {
            roundedMantissa = 5.0;
         } else {
            roundedMantissa = 10.0;
         }

         int labelEvery = (int)(roundedMantissa * magnitude + 0.1);
         int tickX = left;
         int labelPos;
         if (this.window.vertical) {
            labelPos = bottomMargin - tick * 2;
         } else {
            labelPos = baseline + tick * 2 + ascent + 1;
         }

         for (int row = this.window.scrollOffset; row < end; row++) {
            int tickLength = tick;
            int center = tickX + groupWidth / 2;
            // Labels are 1-based, and labelled rows get a double-length tick.
            if ((row + 1) % labelEvery == 0) {
               tickLength *= 2;
               String label = Integer.toString(row + 1);
               int labelWidth = fontMetrics.stringWidth(label);
               if (this.window.vertical) {
                  graphics.drawString(label, labelPos - labelWidth, center + gap);
               } else {
                  graphics.drawString(label, center - labelWidth / 2, labelPos);
               }
            }

            if (this.window.vertical) {
               graphics.drawLine(bottomMargin - tickLength, center, bottomMargin, center);
            } else {
               graphics.drawLine(center, baseline, center, baseline + tickLength);
            }

            tickX += rowStep;
         }

         // maxLabels is how many value labels fit along plotHeight.
         int maxLabels;
         if (this.window.vertical) {
            maxLabels = plotHeight / (valueLabelWidth + gap);
         } else {
            maxLabels = plotHeight / (ascent + gap);
         }

         // The same 1-2-5 rounding, for the value axis. Example: maxValue 200 and maxLabels 12
         // give 1 + 16 = 17, magnitude 10, mantissa 1.70001, so a step of 20.
         int minValueStep = 1 + (int)(this.window.maxValue / maxLabels);
         double valueMagnitude = Math.pow(10.0, Math.floor(Math.log(minValueStep) / 2.30258509299));
         double valueMantissa = minValueStep / valueMagnitude + 1e-05;
         double roundedValueMantissa;
         if (valueMantissa < 1.001) {
            roundedValueMantissa = 1.0;
         } else if (valueMantissa < 2.001) {
            roundedValueMantissa = 2.0;
         } else if (valueMantissa < 5.001) {
            roundedValueMantissa = 5.0;
         } else {
            roundedValueMantissa = 10.0;
         }

         int valueStep = (int)(roundedValueMantissa * valueMagnitude + 0.1);
         // Falls back to a step above maxValue, so the loop below draws no value labels.
         if (valueStep < 1) {
            valueStep = (int)this.window.maxValue + 1;
         }

         // Puts ticks at each multiple of valueStep up to the truncated maxValue, placed in
         // proportion to plotHeight.
         for (int value = valueStep; value <= (int)this.window.maxValue; value += valueStep) {
            int position;
            if (this.window.vertical) {
               position = bottomMargin + (int)(plotHeight * value / this.window.maxValue);
            } else {
               position = (int)(baseline - plotHeight * value / this.window.maxValue);
            }

            if (this.window.vertical) {
               graphics.drawLine(position, left - tick, position, left);
            } else {
               graphics.drawLine(left - tick, position, left, position);
            }

            String label = Integer.toString(value);
            int labelWidth = fontMetrics.stringWidth(label);
            if (this.window.vertical) {
               graphics.drawString(label, position - labelWidth / 2, left - tick - 1);
            } else {
               graphics.drawString(label, left - tick - labelWidth, position + gap);
            }
         }
      }

      if (showLegend) {
         // The legend is centred in its strip. Each line is a right-aligned name, then a swatch
         // 1.5 ascents wide that ends one ascent before the legend edge.
         int legendX = 0;
         int legendY;
         if (this.window.vertical) {
            legendX = (height + legendWidth) / 2;
            legendY = ascent + gap;
         } else {
            legendY = (height - legendHeight) / 2 + ascent;
         }

         for (int channel = 0; channel < this.window.channels.size(); channel++) {
            if (this.window.channelEnabled[channel]) {
               String label = ((ChannelInfo)this.window.channels.get(channel)).getName();
               int labelWidth = fontMetrics.stringWidth(label);
               if (this.window.vertical) {
                  graphics.drawString(label, legendX - labelWidth - ascent * 3, legendY);
               } else {
                  graphics.drawString(label, legendWidth - labelWidth - ascent * 3, legendY);
               }

               graphics.setColor(((ChannelInfo)this.window.channels.get(channel)).getColor());
               int swatchRight = this.window.vertical ? legendX : legendWidth;
               graphics.fillRect(swatchRight - ascent * 5 / 2, legendY - ascent, ascent * 3 / 2, ascent);
               graphics.setColor(Color.BLACK);
               graphics.drawRect(swatchRight - ascent * 5 / 2, legendY - ascent, ascent * 3 / 2, ascent);
               legendY += lineHeight;
            }
         }

         // Separator line between the legend and the chart.
         if (this.window.vertical) {
            graphics.drawLine(0, legendHeight, height, legendHeight);
         } else {
            graphics.drawLine(legendWidth, 0, legendWidth, height);
         }
      }

      if (this.window.showLines) {
         // The value title is window.path unless exactly one channel is enabled; then it is that
         // channel's name.
         String valueTitle = this.window.path;
         if (this.window.enabledCount == 1) {
            for (int channel = 0; channel < this.window.channelEnabled.length; channel++) {
               if (this.window.channelEnabled[channel]) {
                  valueTitle = ((ChannelInfo)this.window.channels.get(channel)).getName();
                  break;
               }
            }
         }

         String horizontalTitle;
         String verticalTitle;
         if (this.window.vertical) {
            horizontalTitle = valueTitle;
            verticalTitle = this.window.name;
         } else {
            horizontalTitle = this.window.name;
            verticalTitle = valueTitle;
         }

         int shownRows = visibleRows;
         if (this.window.values.length < shownRows) {
            shownRows = this.window.values.length;
         }

         // span is the width the shown rows cover and is used to centre the titles.
         int span = (shownRows - 1) * rowStep + groupWidth;
         int titleY;
         int titleX;
         if (this.window.vertical) {
            titleY = legendHeight + ascent + gap;
            titleX = bottomMargin + (baseline - fontMetrics.stringWidth(horizontalTitle)) / 2;
         } else {
            titleY = height - lineHeight + ascent / 2;
            titleX = left + (span - fontMetrics.stringWidth(horizontalTitle)) / 2;
            if (titleX < left) {
               titleX = left;
            }
         }

         graphics.drawString(horizontalTitle, titleX, titleY);
         int rotatedX;
         int rotatedY;
         if (this.window.vertical) {
            rotatedX = ascent + gap;
            int titleWidth = fontMetrics.stringWidth(verticalTitle);
            rotatedY = left + (span + titleWidth) / 2;
            if (rotatedY < left + titleWidth) {
               rotatedY = left + titleWidth;
            }
         } else {
            rotatedX = legendWidth + ascent / 2 + fontMetrics.getAscent();
            rotatedY = (baseline + fontMetrics.stringWidth(verticalTitle)) / 2;
         }

         // The second title is drawn turned a quarter turn counter-clockwise about its base point,
         // so it reads bottom to top; antialiasing is forced on for that string only and then
         // restored.
         Graphics2D graphics2D = (Graphics2D)graphics;
         graphics2D.translate(rotatedX, rotatedY);
         graphics2D.rotate(-Math.PI / 2D);
         Object antialiasing = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
         graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         graphics2D.drawString(verticalTitle, 0, 0);
         graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
      }

   }
}
