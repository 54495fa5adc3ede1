/*
 * Measures one font face in ThemeSource.iconPadding style variants, keeping a width and a class
 * for every char value per variant, plus row and cell sizes that all variants share. The
 * constructor builds each variant font at the configured size times scale and fills its metrics
 * through initFontMetrics in ascending variant order. It then merges the variants' line heights,
 * ascents and descents into one row height and ascent, and derives per-variant left pads and
 * baseline offsets. Characters 0 to 127 are measured up front; the rest stay UNINITIALIZED until
 * initialize is called for them. The getters hand out the cache's own arrays.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;

class GlyphWidthCache extends IntHolder {
    private Font[] fonts;
    /**
     * Indexed by font variant, then by char value; the 65536 slots cover every char.
     */
    private int[][] charWidths;
    /**
     * Each slot starts UNINITIALIZED and becomes TEXT, NOT_IN_FONT or TAB once its char is
     * measured.
     */
    private CharClass[][] charTypes;
    private FontMetrics[] fontMetrics;
    private int[] ascents;
    private int[] descents;
    private int[] lineHeights;
    private int scale;
    private int cellWidth;
    private int resolution;
    private int scaledResolution;
    private int scaledCellWidth;
    private int maxAscent;
    private int spaceWidth;
    private int scaledSpaceWidth;
    /**
     * Set while initFontMetrics measures a variant; when true, initCharWidth gives unshowable
     * chars spaceWidth instead of marking them NOT_IN_FONT.
     */
    private boolean hasMissingGlyphs;
    private int[] leftPads;
    private int[] rowOffsets;

    GlyphWidthCache(ConfigKey configKey) {
        super(null);
        this.fonts = new Font[ThemeSource.iconPadding];
        this.charWidths = new int[ThemeSource.iconPadding][65536];
        this.charTypes = new CharClass[ThemeSource.iconPadding][65536];
        this.fontMetrics = new FontMetrics[ThemeSource.iconPadding];
        this.ascents = new int[ThemeSource.iconPadding];
        this.descents = new int[ThemeSource.iconPadding];
        this.lineHeights = new int[ThemeSource.iconPadding];

        // Mark every slot unmeasured; initFontMetrics later overwrites the first 128 chars of each
        // variant.
        for(int fontIdx = 0; fontIdx < this.charTypes.length; ++fontIdx) {
            for(int k = 0; k < this.charTypes[fontIdx].length; ++k) {
                this.charTypes[fontIdx][k] = CharClass.UNINITIALIZED;
            }
        }

        GraphicsConfiguration graphicsConfiguration = ConfigKey.getConfig(configKey);
        // A shared key fixes scale at 1; otherwise scale comes from AwtSwingUtils.getScaleY and
        // resolution from getScaleX.
        this.scale = ConfigKey.isShared(configKey) ? 1 : AwtSwingUtils.getScaleY(graphicsConfiguration);
        this.resolution = AwtSwingUtils.getScaleX(graphicsConfiguration);
        // Integer division: resolution 3 with scale 2 gives 1, and a scale above resolution gives
        // 0.
        this.scaledResolution = this.resolution / this.scale;
        // Fonts are built scale times larger, so all metrics below are in these enlarged units.
        int fontSize = ConfigKey.getFontSize(configKey) * this.scale;

        // Variant 0 must be measured first, because it alone sets spaceWidth, which the later
        // variants' width fallbacks read.
        for(int variant = 0; variant < ThemeSource.iconPadding; ++variant) {
            boolean bold = (variant & 1) != 0;
            boolean italic = (variant & 2) != 0;
            // Bit 0 of the variant adds style value 2 and bit 1 adds style value 1.
            int fontStyle = (bold ? 2 : 0) | (italic ? 1 : 0);
            this.fonts[variant] = new Font(ConfigKey.getName(configKey), fontStyle, fontSize);
            this.initFontMetrics(variant, graphicsConfiguration, ConfigKey.getToolkit(configKey));
        }

        // The row height starts from variant 0 and grows to the largest line height, ascent and
        // descent over all variants.
        this.cellWidth = this.lineHeights[0];
        this.maxAscent = this.ascents[0];
        int maxDescent = this.descents[0];

        for(int i = 1; i < ThemeSource.iconPadding; ++i) {
            if (this.lineHeights[i] > this.cellWidth) {
                this.cellWidth = this.lineHeights[i];
            }

            if (this.ascents[i] > this.maxAscent) {
                this.maxAscent = this.ascents[i];
            }

            if (this.descents[i] > maxDescent) {
                maxDescent = this.descents[i];
            }
        }

        // The row must also fit the tallest ascent and descent together: heights 15 and 16,
        // ascents 12 and 13, descents 4 and 3 give 13 + 4 = 17, which replaces 16.
        if (this.cellWidth < this.maxAscent + maxDescent) {
            this.cellWidth = this.maxAscent + maxDescent;
        }

        if (this.cellWidth < 1) {
            this.cellWidth = 1;
        }

        // Rounds up to a multiple of scale: 17 with scale 2 gives (17 + 1) / 2 * 2 = 18, while 18
        // stays 18.
        this.cellWidth = (this.cellWidth + (this.scale - 1)) / this.scale * this.scale;
        this.scaledCellWidth = this.cellWidth * this.scaledResolution;

        // How far each font's glyphs reach left of their origin, and how far
        // its ascent line lies below the row's, so all baselines line up.
        this.leftPads = new int[ThemeSource.iconPadding];
        this.rowOffsets = new int[ThemeSource.iconPadding];
        for(int variant = 0; variant < ThemeSource.iconPadding; ++variant) {
            GlyphVector glyphs = this.fonts[variant].createGlyphVector(
                    this.fontMetrics[variant].getFontRenderContext(), "WAfjgy/");
            double left = glyphs.getVisualBounds().getX();
            // A visual x of -1.3 means ink reaches 1.3 units left of the origin, giving a pad of
            // 2; a non-negative x gives 0.
            this.leftPads[variant] = left < 0 ? (int)Math.ceil(-left) : 0;
            // With maxAscent 13 and a variant ascent of 12, that variant is drawn 1 unit lower.
            this.rowOffsets[variant] = this.maxAscent - this.ascents[variant];
        }
    }

    /** Measures a character met for the first time. */
    void initialize(int fontVariant, int ch) {
        // ch must lie in 0 to 65535; the slot's class and width are overwritten whatever they
        // held.
        this.initCharWidth(fontVariant, ch);
    }

    CharClass[][] getCharClasses() {
        // Returns the live array, as the next two getters do, so writes through it change the
        // cache itself.
        return this.charTypes;
    }

    int[][] getPlottableWidths() {
        return this.charWidths;
    }

    Font[] getFonts() {
        return this.fonts;
    }

    /** The factor the fonts are enlarged by; the metrics are in its units. */
    int getCellWidth() {
        return this.scale;
    }

    /** The width of one cell of the diagram's glyphs. */
    int getNominalWidth() {
        return this.spaceWidth;
    }

    /** The height of a row. */
    int getNominalOpaqueHeight() {
        return this.cellWidth;
    }

    /** The size of a glyph cell in the device pixels of the glyph sheet. */
    int getSourceWidth() {
        return this.scaledSpaceWidth;
    }

    int getSourceHeight() {
        // The row height times scaledResolution, matching how getSourceWidth scales spaceWidth.
        return this.scaledCellWidth;
    }

    int getAscent() {
        // The largest ascent over all variants, which rowOffsets are measured from.
        return this.maxAscent;
    }

    int[] getLeftPads() {
        return this.leftPads;
    }

    int[] getRowOffsets() {
        return this.rowOffsets;
    }

    /**
     * fonts[fontVariant] must already be set; the steps run in a fixed order: spaceWidth first,
     * then the glyph probe, then the ASCII widths, then the space and tab adjustments.
     */
    private void initFontMetrics(int fontVariant, GraphicsConfiguration graphicsConfiguration, Toolkit toolkit) {
        FontMetrics fontMetrics = AwtSwingUtils.getFontMetricsWithHints(toolkit, graphicsConfiguration, this.fonts[fontVariant], false);
        this.fontMetrics[fontVariant] = fontMetrics;
        this.ascents[fontVariant] = fontMetrics.getMaxAscent();
        this.descents[fontVariant] = fontMetrics.getMaxDescent();
        this.lineHeights[fontVariant] = fontMetrics.getHeight();
        // A font reporting zero height gets fallback metrics of ascent 5, descent 0 and height 5,
        // so row sizes stay positive.
        if (this.lineHeights[fontVariant] == 0) {
            this.ascents[fontVariant] = 5;
            this.lineHeights[fontVariant] = 5;
            this.descents[fontVariant] = 0;
        }

        if (fontVariant == 0) {
            // Taken from the width of 't' and floored to a multiple of scale, so 9 with scale 2
            // becomes 8.
            this.spaceWidth = fontMetrics.charWidth('t');
            this.spaceWidth = this.spaceWidth / this.scale * this.scale;
            // Kept only when the line height is 1.5 to 2.5 times the width: with height 16, widths
            // 7 to 10 pass, while 12 fails since 32 < 36 and becomes 16 / 2 = 8.
            if (this.lineHeights[fontVariant] * 2 < this.spaceWidth * 3 || this.lineHeights[fontVariant] * 2 > this.spaceWidth * 5) {
                this.spaceWidth = this.lineHeights[fontVariant] / 2;
            }

            // Keeps the width positive, since a line height of 1 halves to 0.
            if (this.spaceWidth < 1) {
                this.spaceWidth = 1;
            }

            this.scaledSpaceWidth = this.spaceWidth * this.scaledResolution;
        }

        // Probes the 16 hexDigits and then the space; the first one the font cannot show, or whose
        // width is 0, sets the flag and ends the probe.
        this.hasMissingGlyphs = false;

        for(int ch = 0; ch < 17; ++ch) {
            char c;
            if (ch == 16) {
                c = ' ';
            } else {
                c = ThemeSource.hexDigits[ch];
            }

            if (!this.fonts[fontVariant].canDisplay(c)) {
                this.hasMissingGlyphs = true;
                break;
            }

            if ((int)(0.9999 + (double)fontMetrics.charWidth(c)) == 0) {
                this.hasMissingGlyphs = true;
                break;
            }

            // These widths are stored before the ASCII pass below, which measures again any of
            // them under 128.
            this.charWidths[fontVariant][c] = (int)(0.9999 + (double)this.fontMetrics[fontVariant].charWidth(c));
        }

        for(int c = 0; c < 128; ++c) {
            // Higher chars are left for initialize to measure on demand.
            this.initCharWidth(fontVariant, c);
        }

        // A zero-width space takes the width of 'i', or spaceWidth if that is 0 as well.
        if (this.charWidths[fontVariant][32] == 0) {
            this.charWidths[fontVariant][32] = fontMetrics.charWidth('i');
            if (this.charWidths[fontVariant][32] == 0) {
                this.charWidths[fontVariant][32] = this.spaceWidth;
            }
        } else if (this.charWidths[fontVariant][87] == this.charWidths[fontVariant][105] && this.charWidths[fontVariant][32] != this.charWidths[fontVariant][105]) {
            // 'W' and 'i' equally wide: give the space the same width
            this.charWidths[fontVariant][32] = this.charWidths[fontVariant][105];
        }

        // Runs after the ASCII pass, so the tab's TEXT mark and measured width are replaced by
        // class TAB and width 0.
        this.charTypes[fontVariant][9] = CharClass.TAB;
        this.charWidths[fontVariant][9] = 0;
    }

    private void initCharWidth(int fontVariant, int ch) {
        // Every measured char starts as TEXT; only the missing-glyph branch below changes that.
        this.charTypes[fontVariant][ch] = CharClass.TEXT;
        boolean canDisplay = this.fonts[fontVariant].canDisplay(ch);
        if (canDisplay) {
            this.charWidths[fontVariant][ch] = (int)(0.9999 + (double)this.fontMetrics[fontVariant].charWidth(ch));
        }

        // Reached when the font cannot show the char or reports width 0.
        if (!canDisplay || this.charWidths[fontVariant][ch] == 0) {
            if (this.hasMissingGlyphs) {
                if (this.charWidths[fontVariant][ch] == 0) {
                    // Only a zero entry is replaced, so an unshowable char whose slot already held
                    // a width keeps it.
                    this.charWidths[fontVariant][ch] = this.spaceWidth;
                }

            } else {
                this.charTypes[fontVariant][ch] = CharClass.NOT_IN_FONT;
                // NOT_IN_FONT chars get the summed widths of the six chars listed in
                // ThemeSource.codeLabels for this variant, read as those entries stand at call
                // time; six entries of 7 give 42.
                this.charWidths[fontVariant][ch] = this.charWidths[fontVariant][ThemeSource.codeLabels[fontVariant][0]];

                for(int i = 1; i < 6; ++i) {
                    this.charWidths[fontVariant][ch] += this.charWidths[fontVariant][ThemeSource.codeLabels[fontVariant][i]];
                }

            }
        }
    }
}
