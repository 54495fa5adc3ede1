/*
 * Contract for an object with a settable label and a read-only tooltip.
 */
package unnamed;

public interface Labeled2 {
    String getLabel();

    void setLabel(String s);

    String getTooltip();
}
