package unnamed;

import java.awt.Color;

/**
 * One measure shown by a graph window: its name, the color of its bars and
 * the factor its values are scaled by when several measures are shown together.
 */
class ChannelInfo {
    private final String name;
    private final double scale;
    private final Color color;

    /**
     * The scale multiplies the values when several measures share one graph.
     */
    ChannelInfo(String name, double scale, Color color) {
        this.name = name;
        this.scale = scale;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getScale: a measure's weight is its scale factor.
     */
    public double getWeight() {
        return scale;
    }

    public double getScale() {
        return scale;
    }

    /**
     * The name is what shows wherever the measure is rendered as text.
     */
    public String toString() {
        return name;
    }
}
