package unnamed;

import java.awt.Color;

/**
 * The kind of a window, which picks its frame icon: the main window (G),
 * the canvas and viewer windows, the UML and CPG windows, and the default.
 */
public enum WindowFlag implements IconText
{
    /**
     * Each kind has its own fill colour; with no letters drawn, the colour alone tells the icons
     * apart.
     */
    G(new Color(0x2050B0)),
    CANVAS(new Color(0x208040)),
    VIEWER(new Color(0x309090)),
    UML(new Color(0xB06020)),
    CPG(new Color(0x8040A0)),
    DEFAULT(new Color(0x606060)),
    DEFAULT_ICON(new Color(0x808080));

    private final Color fill;

    WindowFlag(Color fill)
    {
        this.fill = fill;
    }

    /** The letters drawn on the icon (none are known). */
    public String getText()
    {
        // Always empty, so no letters are drawn on any icon.
        return "";
    }

    public Color getFill()
    {
        return fill;
    }

    public Color getBorder()
    {
        // The border is a darker shade of the fill.
        return fill.darker();
    }
}
