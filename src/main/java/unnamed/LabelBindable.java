/*
 * Contract for an object holding a text label that can be read, replaced and bound to a
 * ConversionComboBox.
 */
package unnamed;

public interface LabelBindable {
    void setLabel(String label);

    String getLabel();

    void bind(ConversionComboBox target);
}
