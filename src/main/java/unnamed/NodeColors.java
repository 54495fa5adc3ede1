/*
 * Maps each AccessLevel constant to a fixed display colour in a static table filled once at class
 * load. colorFor returns null for null or for any level without an entry.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class NodeColors {

    /**
     * Private constructor, since the class only offers the static lookup.
     */
    private NodeColors()
    {
    }

    public static Color colorFor(AccessLevel level)
    {
        return (Color)colorMap.get(level);
    }

    private static Map colorMap;

    static 
    {
        colorMap = new HashMap();
        colorMap.put(AccessLevel.SUPER, Color.ORANGE);
        colorMap.put(AccessLevel.CLASS, Color.GREEN);
        colorMap.put(AccessLevel.SUB, Color.YELLOW);
        colorMap.put(AccessLevel.INTERFACE, Color.CYAN);
        colorMap.put(AccessLevel.SUB_INTERFACE, new Color(180, 255, 255));
        colorMap.put(AccessLevel.IMPLEMENTATION, Color.MAGENTA);
        colorMap.put(AccessLevel.NONE, new Color(220, 220, 220));
        colorMap.put(AccessLevel.NOT_APPLICABLE, Color.BLUE);
        colorMap.put(AccessLevel.MARKER, Color.WHITE);
    }
}
