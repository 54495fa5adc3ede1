package unnamed;

/**
 * An item of an editable path combo box: the path text it puts in the box
 * and the label it is listed under.
 */
class ComboEntry
{
    final String value;
    final String label;

    ComboEntry(String value, String label)
    {
        this.value = value;
        this.label = label;
    }

    /** The path text, which the combo box's editor shows and its listeners read. */
    public String toString()
    {
        return value;
    }
}
