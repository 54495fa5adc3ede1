/*
 * Supplies the colours, glyph metrics, cached images and cursors that text painting uses, derived
 * from one Preferences object for one screen. The constructor subscribes to the preferences and
 * calls detectChanges, which rereads colours through updateColors and builds three keys: one for
 * glyph metrics, one for the image set and one for the button buffer. Each key selects a
 * reference-counted object from a static map that every instance with an equal key shares. The
 * drawing and measuring methods read those three objects, listeners hear of differences found by
 * later detectChanges calls, and dispose gives the shared objects back.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.Drawing;

public final class ThemeSource {

  static int iconPadding = 4;
  static Color highlightColor = new Color(0x00, 0xcc, 0xcc);
  static Color paleHighlightColor = new Color(0xb7, 0xff, 0xff);

  /**
   * Keyed by ConfigKey, GraphicsKey and LayoutCacheKey respectively; detectChanges and dispose
   * remove an entry once the refCount of its value falls to zero.
   */
  private static Map metricsCaches = new HashMap();
  private static Map imageSetCaches = new HashMap();
  private static Map bufferCaches = new HashMap();

  static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  /**
   * One slot per 16-bit code, each a six-char label: a space, four uppercase hex digits, a space.
   * Codes below 0x80 are filled by the static block and the rest on first request, and the same
   * array is handed out every time, so a caller that writes into it alters every later label for
   * that code.
   */
  static char[][] codeLabels = new char[0x10000][];

  public static final byte modeNone = 0;
  public static final byte modeFlat = 1;
  public static final byte modeRaised = 2;
  public static final byte modeSunken = 3;
  public static final byte modeHover = 4;
  public static final byte modePressed = 5;
  public static final byte modeDisabled = 6;
  public static final byte modeSelected = 7;
  private static final byte modeMax = 8;

  static {
    // Example: i = 0x41 gives the digits 0, 0, 4, 1, so the label reads " 0041 ".
    for (int i = 0; i < 0x80; i++) {
      codeLabels[i] = new char[6];
      codeLabels[i][0] = ' ';
      codeLabels[i][1] = hexDigits[i >> 12];
      codeLabels[i][2] = hexDigits[(i >> 8) & 0xf];
      codeLabels[i][3] = hexDigits[(i >> 4) & 0xf];
      codeLabels[i][4] = hexDigits[i & 0x0f];
      codeLabels[i][5] = ' ';
    }
  }

  /**
   * Indexed by char value; true only for the sixteen entries of hexDigits, so lowercase 'a' to 'f'
   * are not flagged.
   */
  private static boolean[] hexDigitFlags = new boolean[256];

  static {
    for (int i = 0; i < hexDigits.length; i++)
      hexDigitFlags[hexDigits[i]] = true;
  }

  // setting ids read into the palette, one per palette entry
  private static int[] colorSettingIds = { 41, 45, 46, 47, 48, 49, 50, 51,
      54, 55, 56, 57, 59, 42, 43, 44, 60, 61, 58 };

  // setting ids read into settingValues, one per entry
  private static int[] optionSettingIds = { 65, 69, 70, 71, 72, 73, 74, 75,
      65, 76, 77, 78, 80, 66, 67, 68, 81, 82, 79 };

  /**
   * code must be 0 through 0xFFFF, or the array index throws; for instance 0x1F4A yields " 1F4A ".
   */
  public static char[] getCodeLabel(int code) {
    if (codeLabels[code] == null) {
      codeLabels[code] = new char[6];
      codeLabels[code][0] = ' ';
      codeLabels[code][1] = hexDigits[code >> 12];
      codeLabels[code][2] = hexDigits[(code >> 8) & 0xf];
      codeLabels[code][3] = hexDigits[(code >> 4) & 0xf];
      codeLabels[code][4] = hexDigits[code & 0x0f];
      codeLabels[code][5] = ' ';
    }
    return codeLabels[code];
  }

  // replacement sequences for low character codes
  private static char[][] charDecompositions = new char[][] { { ')', '*' },
      { '/', '0' }, { '2', '3' }, { 'Õ', 'Ö' }, { 'Þ', 'ß' }, { 'Ø', 'Ó' },
      { 'Û', 'Ü' }, { 'ð', 'ë' }, { 'Ø', 'Ù' }, new char[0], new char[0],
      { 'Û', 'â' }, { 'ä', 'å' }, { 'ç', 'è' }, { 'ô', 'Ó' }, { 'ñ', 'Ö' },
      { 'ð', 'î' }, { 'ê', 'ë' }, { 'Ï', '§' }, { 'Ï', '©' }, };

  /**
   * Returns the count written. target needs room for up to twice source.length, since each code
   * below 20 except 9 and 10 becomes two chars. Example: {'A', 0, 9} writes 'A', ')', '*' and
   * returns 3.
   */
  public static int expandChars(char[] source, char[] target) {
    int writeIndex = 0;
    for (char c : source) {
      if (c < charDecompositions.length)
        for (char component : charDecompositions[c]) {
          target[writeIndex++] = component;
        }
      else
        target[writeIndex++] = c;
    }
    return writeIndex;
  }

  /**
   * A character is expanded only when its targetIn word has bit 0x200 set and its code is below
   * 20; each piece repeats that targetIn word. Pass 0 only counts, to size the result arrays
   * exactly, and pass 1 fills them, so both passes must test the same condition. Example: sourceIn
   * {0, 'B'}, targetIn {0x200, 0}, length 2 gives count 3: ')' and '*' with 0x200, then 'B' with
   * 0.
   */
  public static CharBuffer2 expandAttributes(char[] sourceIn,
      char[] targetIn, int length) {
    CharBuffer2 result = new CharBuffer2();
    int writeIndex;
    for (int pass = 0; pass < 2; pass++) {
      writeIndex = 0;
      for (int readIndex = 0; readIndex < length; readIndex++) {
        if ((targetIn[readIndex] & 0x200) != 0
            && sourceIn[readIndex] < charDecompositions.length) {
          char[] decomposition = charDecompositions[sourceIn[readIndex]];
          for (int j = 0; j < decomposition.length; j++) {
            if (pass == 1) {
              result.source[writeIndex] = decomposition[j];
              result.target[writeIndex] = targetIn[readIndex];
            }
            writeIndex++;
          }
        } else {
          if (pass == 1) {
            result.source[writeIndex] = sourceIn[readIndex];
            result.target[writeIndex] = targetIn[readIndex];
          }
          writeIndex++;
        }
      }
      if (pass == 0) {
        result.source = new char[writeIndex];
        result.target = new char[writeIndex];
        result.count = writeIndex;
      }
    }
    return result;
  }

  /**
   * Halves and rounds up: 7 gives 4, 8 gives 4.
   */
  static int halfRoundUp(int number) {
    return (number + 1) / 2;
  }

  static int doubleSize(int size) {
    return size * 2;
  }

  /**
   * Example: 13 gives (15 / 4) * 3 = 9, while 14 gives (16 / 4) * 3 = 12.
   */
  static int scaleThreeQuarters(int size) {
    return (size + 2) / 4 * 3;
  }

  /**
   * The hints stay on the returned Graphics2D, and disposing it is left to the caller.
   */
  static Graphics2D createGraphics(Image image, boolean antialiased) {
    Graphics2D g2d = (Graphics2D) image.getGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
        RenderingHints.VALUE_STROKE_PURE);
    g2d
        .setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            antialiased ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);
    return g2d;
  }

  /**
   * Fills in white and outlines in black a seven-point shape whose corner sits at the centre of
   * the width by height area, with arms running right and down for armLength, half the smallest of
   * size, width and height. All points are shifted by half the line width so the stroke stays
   * inside the nominal outline.
   */
  static void paintChevron(Graphics2D g2d, int width, int height,
      int size, int nominalLineWidth) {
    float[] x = new float[7];
    float[] y = new float[7];

    int halfWidth = halfRoundUp(width);
    int halfHeight = halfRoundUp(height);
    int armLength = Math.min(size, Math.min(width, height)) / 2;
    int outsideStep = armLength / 3;
    // Example: width, height and size 24 give armLength 12, outsideStep 4 and insideStep 4; the
    // check below finds 12 + 12 - 4 + 8 = 28 > 24 and lowers insideStep to (24 - 12 - 12 + 4) / 2
    // = 2.
    int insideStep = armLength - (outsideStep * 2);
    int lineWidth = Drawing.getLineWidth(nominalLineWidth);
    float halfLineWidth = lineWidth / 2f;

    // The following makes sure we don't extend into the right or bottom
    // margins.
    if (halfHeight + armLength - outsideStep + (insideStep * 2) > Math.min(
        width, height))
      insideStep = (Math.min(width, height) - halfHeight - armLength
          + outsideStep) / 2;

    x[0] = halfWidth + halfLineWidth;
    y[0] = halfHeight + halfLineWidth;

    x[1] = x[0];
    y[1] = y[0] + armLength - lineWidth;

    x[2] = x[1] + outsideStep;
    y[2] = y[1] - outsideStep;

    x[3] = x[2] + insideStep;
    y[3] = y[2] + insideStep;

    x[6] = x[0] + armLength - lineWidth;
    y[6] = y[0];

    x[5] = x[6] - outsideStep;
    y[5] = y[6] + outsideStep;

    x[4] = x[5] + insideStep;
    y[4] = y[5] + insideStep;

    g2d.setColor(Color.WHITE);
    GeneralPath path = new GeneralPath();
    path.moveTo(x[0], y[0]);
    for (int i = 1; i < x.length; i++)
      path.lineTo(x[i], y[i]);
    g2d.fill(path);
    // fill already closes the shape implicitly; closing the path here makes the stroked outline
    // include the last edge back to the start.
    path.closePath();
    g2d.setColor(Color.BLACK);
    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER, 2.0f));
    g2d.draw(path);
  }

  /**
   * Draws a shaded four-sided tab centred in width by height: a vertical left edge, a bottom edge
   * rising by tabWidth - lineWidth toward the right, and a vertical right edge, outlined in black.
   * The bottom is lifted by lineWidth * 1.42 rounded, so lineWidth 2 lifts it 3 pixels.
   */
  static void paintFolderTab(Graphics2D g2d, Color foreground,
      Color background, int width, int height, int tabWidth, int tabHeight,
      int nominalLineWidth, boolean blend) {

    int lineWidth = Drawing.getLineWidth(nominalLineWidth);
    float halfLineWidth = lineWidth / 2f;
    int x = (width - tabWidth + 1) / 2;
    int y = (height - tabHeight + 1) / 2;

    // This turns antialiasing off on the caller's Graphics2D for all later drawing with it, not
    // just this shape.
    if (lineWidth == 1)
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_OFF);

    // Without blend, pixels outside the shape keep whatever the image already held.
    if (blend) {
      g2d.setColor(background);
      g2d.fillRect(0, 0, width, height);
    }

    GeneralPath path = new GeneralPath();
    path.moveTo(x + halfLineWidth, y + halfLineWidth);
    float bottom = y + tabHeight
        - (int) (lineWidth * 1.42 + 0.5)
        - halfLineWidth;
    path.lineTo(x + halfLineWidth, bottom);
    path.lineTo(x + tabWidth - halfLineWidth, bottom - (tabWidth - lineWidth));
    path.lineTo(x + tabWidth - halfLineWidth, y + halfLineWidth);

    // The fill uses the paint from ColorUtils.createShadow over the tab's area instead of a flat
    // colour; the outline is then forced to black.
    g2d.setPaint(ColorUtils.createShadow(foreground, x + lineWidth / 2,
        lineWidth / 2, tabWidth - lineWidth, height - lineWidth));
    g2d.fill(path);
    path.closePath();
    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER, 2.0f));
    g2d.setColor(Color.BLACK);
    g2d.draw(path);
  }

  /**
   * Draws a shaded, black-outlined octagon fitted to the smaller of boxWidth and boxHeight and
   * centred in width by height. Same antialiasing and blend rules as paintFolderTab.
   */
  static void paintOctagon(Graphics2D g2d, Color color, Color background,
      int width, int height, int boxWidth, int boxHeight,
      int nominalLineWidth, boolean blend) {
    int lineWidth = Drawing.getLineWidth(nominalLineWidth);
    float halfLineWidth = lineWidth / 2f;

    if (lineWidth == 1)
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_OFF);

    if (blend) {
      g2d.setColor(background);
      g2d.fillRect(0, 0, width, height);
    }

    int dimension = Math.min(boxWidth, boxHeight) - lineWidth;
    // Each corner cut is edgeLength and each straight side edgeLength2. Example: box 20 by 24 with
    // lineWidth 2 gives dimension 18, edgeLength (int) (5.27 + 0.5) = 5 and edgeLength2 18 - 10 =
    // 8.
    int edgeLength = (int) (dimension * 0.2929 + 0.5);
    int edgeLength2 = dimension - (edgeLength * 2);
    // Centres a square of side dimension + lineWidth, rounding an odd leftover up.
    int x = (width - dimension - lineWidth + 1) / 2;
    int y = (height - dimension - lineWidth + 1) / 2;

    g2d.setPaint(ColorUtils.createShadow(color, x, y, dimension, dimension));

    GeneralPath path = new GeneralPath();
    // Starts on the left side below the top-left cut and runs clockwise through all eight corners.
    path.moveTo(x + halfLineWidth, y + halfLineWidth + edgeLength);
    path.lineTo(x + halfLineWidth + edgeLength, y + halfLineWidth);
    path.lineTo(x + halfLineWidth + edgeLength + edgeLength2, y
        + halfLineWidth);
    path.lineTo(x + halfLineWidth + edgeLength + edgeLength2 + edgeLength, y
        + halfLineWidth + edgeLength);
    path.lineTo(x + halfLineWidth + edgeLength + edgeLength2 + edgeLength, y
        + halfLineWidth + edgeLength + edgeLength2);
    path.lineTo(x + halfLineWidth + edgeLength2 + edgeLength, y + halfLineWidth
        + edgeLength + edgeLength2 + edgeLength);
    path.lineTo(x + halfLineWidth + edgeLength, y + halfLineWidth + edgeLength
        + edgeLength2 + edgeLength);
    path.lineTo(x + halfLineWidth, y + halfLineWidth + edgeLength2 + edgeLength);

    g2d.fill(path);
    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER, 2.0f));
    g2d.setColor(Color.BLACK);
    path.closePath();
    g2d.draw(path);
  }

  /**
   * Shared objects picked by the three cache keys below; this instance holds one refCount on each
   * until a key changes or dispose runs.
   */
  private ResizeCursors imageSet;
  private GlyphWidthCache metrics;
  private ButtonSetCache buffer;
  /**
   * Filled by updateColors index for index: palette from colorSettingIds, settingValues from
   * optionSettingIds.
   */
  private Color[] palette = new Color[19];
  /**
   * Slots 0, 1 and 7 come from settings 52, 53 and 54; 2 and 3 are fixed black and white; 4 is
   * slot 0 with adjusted brightness; 5 and 6 come from settings 62 and 63 or are derived from slot
   * 0.
   */
  private Color[] uiColors = new Color[8];
  private boolean inverted;
  private int[] settingValues = new int[19];
  private int screenIndex;
  private Preferences overrideSettings;
  /**
   * Null until the first detectChanges, which uses that to recognise the constructor call.
   */
  ConfigKey frontEndKey;
  private GraphicsKey styleCacheKey;
  private LayoutCacheKey bufferKey;
  private boolean antialiased;

  private List listeners = new ArrayList();

  /**
   * Registered with overrideSettings in the constructor and removed in dispose.
   */
  FrameStateListener settingsListener = new FrameEventAdapter(this);

  /**
   * overrideSettings must be non-null. Because frontEndKey is still null, the detectChanges call
   * builds all state without notifying listeners.
   */
  public ThemeSource(int screenIndex, Toolkit toolkit,
      GraphicsConfiguration gc, Preferences overrideSettings) {

    this.screenIndex = screenIndex;
    this.overrideSettings = overrideSettings;
    this.overrideSettings.addListener(settingsListener);
    detectChanges(toolkit, gc);
  }

  /**
   * Refreshes every cached ResizeCursors, including those shared with other ThemeSource instances.
   */
  public static void refreshImageSets() {
    // Each value is refreshed with the GraphicsKey it is stored under.
    for (Iterator iterator = imageSetCaches.entrySet().iterator(); iterator
        .hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      ((ResizeCursors) entry.getValue()).refresh((GraphicsKey) entry.getKey());
    }
  }

  public static int getIconPadding() {
    return iconPadding;
  }

  /**
   * Rereads every colour and option and returns true if any stored value differed; slot 4 is
   * recomputed each time without counting as a change. Colour settings are OR-ed with 0xff000000
   * because Color.getRGB always reports full alpha, so an unchanged setting compares equal.
   */
  private boolean updateColors() {
    boolean changed = false;

    int colorValue;
    int iconValue;
    for (int i = 0; i < palette.length; i++) {
      colorValue = overrideSettings
          .getIntValue(colorSettingIds[i])
          | 0xff000000;
      // A null slot means the first call, which always counts as a change.
      if (palette[i] == null || palette[i].getRGB() != colorValue) {
        palette[i] = new Color(colorValue);
        changed = true;
      }
    }
    for (int i = 0; i < settingValues.length; i++) {
      iconValue = overrideSettings.getIntValue(optionSettingIds[i]);
      if (settingValues[i] != iconValue) {
        settingValues[i] = iconValue;
        changed = true;
      }
    }

    // background
    colorValue = overrideSettings.getIntValue(52)
        | 0xff000000;
    if (uiColors[0] == null
        || uiColors[0].getRGB() != colorValue) {
      uiColors[0] = new Color(colorValue);
      changed = true;
    }
    // foreground
    colorValue = overrideSettings.getIntValue(53)
        | 0xff000000;
    if (uiColors[1] == null
        || uiColors[1].getRGB() != colorValue) {
      uiColors[1] = new Color(colorValue);
      changed = true;
    }

    // 2 means inverted, 0 means derived from the background
    colorValue = overrideSettings
        .getIntValue(62);
    inverted = (colorValue == 2);

    // Example: background brightness 0.2 becomes 0.5 and 0.8 becomes 0.65, with hue and saturation
    // kept.
    if (colorValue == 0) {
      float[] hsb = Color.RGBtoHSB(uiColors[0].getRed(),
          uiColors[0].getGreen(),
          uiColors[0].getBlue(), null);
      if (hsb[2] < 0.5f)
        hsb[2] += 0.3f;
      else
        hsb[2] -= 0.15f;
      colorValue = Color.getHSBColor(hsb[0], hsb[1], hsb[2]).getRGB();
    }

    if (uiColors[5] == null
        || uiColors[5].getRGB() != colorValue) {
      uiColors[5] = new Color(colorValue);
      changed = true;
    }

    // 1 copies the background, 0 shifts the background's blue component
    colorValue = overrideSettings
        .getIntValue(63);

    if (colorValue == 1) {
      colorValue = uiColors[0].getRGB();
    } else if (colorValue == 0) {
      colorValue = uiColors[0].getRGB();
      // The offset is added to the whole RGB int: background 0xff102030 has blue 0x30, below 128,
      // so it becomes 0xff102058.
      if ((colorValue & 0x000000ff) < 128)
        colorValue = colorValue + 40;
      else
        colorValue = colorValue - 40;
    }

    if (uiColors[6] == null
        || uiColors[6].getRGB() != colorValue) {
      uiColors[6] = new Color(colorValue);
      changed = true;
    }

    // fixed black and white entries
    uiColors[2] = Color.BLACK;
    uiColors[3] = Color.WHITE;

    colorValue = overrideSettings.getIntValue(54)
        | 0xff000000;
    if (uiColors[7] == null
        || uiColors[7].getRGB() != colorValue) {
      uiColors[7] = new Color(colorValue);
      changed = true;
    }

    // Brightness moves 0.1 up below 0.5 and 0.1 down otherwise, so 0.3 becomes 0.4 and 0.7 becomes
    // 0.6. detectChanges feeds this slot into the GraphicsKey.
    float[] hsb = Color.RGBtoHSB(uiColors[0].getRed(),
        uiColors[0].getGreen(),
        uiColors[0].getBlue(), null);
    if (hsb[2] < 0.5f)
      hsb[2] += 0.1f;
    else
      hsb[2] -= 0.1f;
    uiColors[4] = Color.getHSBColor(hsb[0], hsb[1],
        hsb[2]);

    return changed;
  }

  public Color getColor(int index) {
    return palette[index];
  }

  public int getSettingValue(int index) {
    return settingValues[index];
  }

  public Color getUiColor(int index) {
    return uiColors[index];
  }

  public boolean isInverted() {
    return inverted;
  }

  /**
   * Header width in cell units, truncated by integer division.
   */
  public int getWidth() {
    return imageSet.getHeaderWidth()
        / metrics.getCellWidth();
  }

  /**
   * Icon width in cell units, truncated by integer division.
   */
  public int getHeight() {
    return imageSet.getIconWidth()
        / metrics.getCellWidth();
  }

  /**
   * Only the low 8 bits pick a decomposition: a code whose low byte is 20 or more goes to drawCell
   * whole, while a lower one draws each piece one nominal width further right, and low bytes 9 and
   * 10 draw nothing.
   */
  public void drawCode(Graphics g, int code, int x, int y,
      MarkerStyle faceState) {

    if ((code & 0xff) >= charDecompositions.length) {
      drawCell(g, code, x, y, faceState);
      return;
    }
    char[] decomposition = charDecompositions[code & 0xff];
    int xx = x;
    for (char c : decomposition) {
      drawCell(g, c & 0xff, xx, y, faceState);
      xx += metrics.getNominalWidth();
    }
  }

  /**
   * Rebuilds the three keys from current settings, swaps in the shared object for each key that
   * changed, and notifies listeners except on the first call. The order matters: the GraphicsKey
   * needs the metrics height and the fresh uiColors slot 4, and the LayoutCacheKey needs the
   * metrics sizes and the fresh colours.
   */
  private void detectChanges(Toolkit toolkit, GraphicsConfiguration gc) {
    if (gc == null) // not on a screen yet (a sample editor): measure on the default screen
      gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    boolean first = (frontEndKey == null);
    boolean smoothVal = overrideSettings
        .getBoolValue(10);
    ConfigKey newFrontEndKey = new ConfigKey(overrideSettings
        .getStringValue(88), screenIndex, gc,
        toolkit, smoothVal);

    boolean changed = false;

    if (!newFrontEndKey.equals(frontEndKey)) {
      // The old entry is released before the new one is looked up; its map entry goes once no
      // ThemeSource holds it.
      if (metrics != null) {
        metrics.refCount--;
        if (metrics.refCount == 0)
          metricsCaches.remove(frontEndKey);
      }
      frontEndKey = newFrontEndKey;
      metrics = (GlyphWidthCache) metricsCaches.get(frontEndKey);
      if (metrics == null) {
        metrics = new GlyphWidthCache(frontEndKey);
        metricsCaches.put(frontEndKey, metrics);
      }
      // Counts this instance as a holder whether the entry was just created or found.
      metrics.refCount++;
      changed = true;
    }

    boolean colorsChanged = updateColors();
    Color color = getUiColor(4);

    GraphicsKey newStyleCacheKey = new GraphicsKey(metrics
        .getNominalOpaqueHeight(), color, gc, toolkit, smoothVal);
    if (!newStyleCacheKey.equals(styleCacheKey)) {
      if (imageSet != null) {
        imageSet.refCount--;
        if (imageSet.refCount == 0)
          imageSetCaches.remove(styleCacheKey);
      }
      styleCacheKey = newStyleCacheKey;
      imageSet = (ResizeCursors) imageSetCaches.get(styleCacheKey);
      if (imageSet == null) {
        imageSet = new ResizeCursors(styleCacheKey);
        imageSetCaches.put(styleCacheKey, imageSet);
      }
      imageSet.refCount++;
      changed = true;
    }

    // layer0 is foreground, then background when inverted or foreground otherwise, then
    // foreground; layer1 is background, then foreground when inverted or slot 5 otherwise, then
    // slot 6. Any colour change here selects a different ButtonSetCache.
    Color color1 = getUiColor(1);
    Color color2 = getUiColor(0);
    List layer0 = new ArrayList();
    List layer1 = new ArrayList();
    layer0.add(color1);
    layer1.add(color2);
    if (inverted) {
      layer0.add(color2);
      layer1.add(color1);
    } else {
      layer0.add(color1);
      layer1.add(getUiColor(5));
    }
    layer0.add(color1);
    layer1.add(getUiColor(6));

    LayoutCacheKey newButtonCacheKey = new LayoutCacheKey(metrics
        .getSourceWidth(), metrics.getSourceHeight(), layer0, layer1,
        gc, toolkit);

    if (!newButtonCacheKey.equals(bufferKey)) {
      if (buffer != null) {
        buffer.refCount--;
        if (buffer.refCount == 0)
          bufferCaches.remove(bufferKey);
      }
      bufferKey = newButtonCacheKey;
      buffer = (ButtonSetCache) bufferCaches.get(bufferKey);
      if (buffer == null) {
        buffer = new ButtonSetCache(bufferKey);
        bufferCaches.put(bufferKey, buffer);
      }
      buffer.refCount++;
      changed = true;
    }

    boolean newAntialiased = overrideSettings
        .getBoolValue(20);

    if (antialiased != newAntialiased) {
      changed = true;
      antialiased = newAntialiased;
    }

    // The constructor's call only builds state; listeners hear only from later calls.
    if (first)
      return;

    // onToggle receives changed, which is false when only colours differed; onAction follows for
    // each listener.
    if (changed || colorsChanged) {
      for (int i = 0; i < listeners.size(); i++) {
        ((ToggleListener) listeners.get(i)).onToggle(changed);
        ((ToggleListener) listeners.get(i)).onAction();
      }
    }
  }

  /**
   * The sheet has 32 cells per row and each MarkerStyle ordinal moves 8 rows down: code 0x41 is
   * column 1, row 2. The target rectangle is first filled with g's current colour, then the cell
   * is scaled from source size to nominal width and opaque height.
   */
  private void drawCell(Graphics g, int code, int x, int y, MarkerStyle faceState) {
    // each face state takes 8 rows of cells in the sheet
    int srcX = (code & 31) * metrics.getSourceWidth();
    int srcY = (code >> 5) * metrics.getSourceHeight()
        + faceState.ordinal() * 8
        * metrics.getSourceHeight();

    g.fillRect(x, y, metrics.getNominalWidth(), metrics
        .getNominalOpaqueHeight());
    g.drawImage(buffer.getImage(), x, y,
        x + metrics.getNominalWidth(), y
        + metrics.getNominalOpaqueHeight(),
        srcX, srcY, srcX + metrics.getSourceWidth(), srcY
        + metrics.getSourceHeight(), null);
  }

  public void drawHeader(Graphics g, int x, int y) {
    // Stretches the whole header image into getHeaderWidth pixels at the opaque line height.
    g.drawImage(imageSet.getHeaderImage(), x, y, x + imageSet.getHeaderWidth(),
        y + metrics.getNominalOpaqueHeight(), 0, 0, imageSet
        .getHeaderImageWidth(), metrics.getSourceHeight(), null);
  }

  public void drawHorizontalEdge(Graphics g, int x, int y) {
    // The source is a square of side getSourceHeight, drawn as a square of the opaque height.
    g.drawImage(imageSet.getHorizontalEdgeImage(), x, y,
        x + metrics.getNominalOpaqueHeight(),
        y + metrics.getNominalOpaqueHeight(), 0, 0, metrics
        .getSourceHeight(), metrics.getSourceHeight(), null);
  }

  public void drawVerticalEdge(Graphics g, int x, int y) {
    g.drawImage(imageSet.getVerticalEdgeImage(), x, y,
        x + metrics.getNominalOpaqueHeight(),
        y + metrics.getNominalOpaqueHeight(), 0, 0, metrics
        .getSourceHeight(), metrics.getSourceHeight(), null);
  }

  public void drawStatusIcon(Graphics g, int x, int y, BreakpointState kind) {
    // Picks one of three icons by kind; any other value, including null, draws nothing.
    if (kind == BreakpointState.KNOWN)
      g.drawImage(imageSet.getEpeIconImage(), x, y, x
          + imageSet.getIconWidth(), y
          + metrics.getNominalOpaqueHeight(), 0, 0, imageSet
          .getIconImageWidth(), metrics.getSourceHeight(),
          null);
    else if (kind == BreakpointState.BAD)
      g.drawImage(imageSet.getBadKeyIconImage(), x, y, x
          + imageSet.getIconWidth(), y
          + metrics.getNominalOpaqueHeight(), 0, 0, imageSet
          .getIconImageWidth(), metrics.getSourceHeight(),
          null);
    else if (kind == BreakpointState.UNKNOWN)
      g.drawImage(imageSet.getBadEpeIconImage(), x, y, x
          + imageSet.getIconWidth(), y
          + metrics.getNominalOpaqueHeight(), 0, 0, imageSet
          .getIconImageWidth(), metrics.getSourceHeight(),
          null);
  }

  public Cursor getDefaultCursor() {
    return imageSet.getDefaultCursor();
  }

  public Cursor getHandCursor() {
    return imageSet.getHandCursor();
  }

  public Cursor getResizeCursor() {
    return imageSet.getResizeCursor();
  }

  public Cursor getMoveCursor() {
    return imageSet.getMoveCursor();
  }

  public Cursor getWaitCursor() {
    return imageSet.getWaitCursor();
  }

  public int getCharWidth(int fontSize, char code, int fontIndex) {
    return computeCharWidth(fontSize, code, fontIndex) / metrics
        .getCellWidth();
  }

  /**
   * fontSize 0 returns the measured width for fontIndex and code, measuring them on first use. Any
   * other fontSize ignores fontIndex and returns the nominal width times the decomposition length,
   * so code 5 gives two nominal widths, code 9 gives zero and 'A' gives one.
   */
  public int computeCharWidth(int fontSize, char code, int fontIndex) {
    if (fontSize == 0) {
      if (metrics.getCharClasses()[fontIndex][code] == CharClass.UNINITIALIZED)
        metrics.initialize(fontIndex, code);
      return metrics
          .getPlottableWidths()[fontIndex][code];
    }
    if (code < charDecompositions.length)
      return metrics.getNominalWidth()
          * charDecompositions[code].length;
    else
      return metrics.getNominalWidth();
  }

  /**
   * Stops listening to settings and gives up this instance's hold on each shared object; the
   * fields keep pointing at the released objects.
   */
  public void dispose() {
    overrideSettings.removeListener(settingsListener);
    if (metrics != null) {
      metrics.refCount--;
      if (metrics.refCount == 0)
        metricsCaches.remove(frontEndKey);
    }
    if (imageSet != null) {
      imageSet.refCount--;
      if (imageSet.refCount == 0)
        imageSetCaches.remove(styleCacheKey);
    }
    if (buffer != null) {
      buffer.refCount--;
      if (buffer.refCount == 0)
        bufferCaches.remove(bufferKey);
    }
  }

  public Font getFont(int level) {
    return metrics.getFonts()[level];
  }

  public int getCellWidth(int block, int level) {
    // Metrics for a level and block are filled lazily, the same way as in getGlyphState and
    // computeCharWidth.
    if (metrics.getCharClasses()[level][block] == CharClass.UNINITIALIZED)
      metrics.initialize(level, block);
    return metrics.getPlottableWidths()[level][block]
        / metrics.getCellWidth();
  }

  public CharClass getGlyphState(int block, int level) {
    if (metrics.getCharClasses()[level][block] == CharClass.UNINITIALIZED)
      metrics.initialize(level, block);
    return metrics.getCharClasses()[level][block];
  }

  public int getTileWidth() {
    return metrics.getNominalWidth()
        / metrics.getCellWidth();
  }

  /**
   * Left pad of a column in cell units, truncated.
   */
  public int getColumnOffset(int column) {
    return metrics.getLeftPads()[column]
        / metrics.getCellWidth();
  }

  public int getRowOffset(int row) {
    return metrics.getRowOffsets()[row]
        / metrics.getCellWidth();
  }

  public int getTileHeight() {
    return metrics.getNominalOpaqueHeight()
        / metrics.getCellWidth();
  }

  public int getAscent() {
    return metrics.getAscent()
        / metrics.getCellWidth();
  }

  public int getScreenIndex() {
    return screenIndex;
  }

  public boolean isAntialiased() {
    return antialiased;
  }

  /**
   * The list allows duplicates; removeListener takes out the first equal entry only.
   */
  public void addListener(ToggleListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ToggleListener listener) {
    listeners.remove(listener);
  }

  /**
   * Lets same-package code rerun detectChanges with another toolkit or configuration; a null gc
   * falls back to the default screen.
   */
  static void detectChanges(ThemeSource source, Toolkit toolkit,
      GraphicsConfiguration gc) {
    source.detectChanges(toolkit, gc);
  }
}
