/*
 * An event that carries a label and a read-only flag alongside the data source given to BaseEvent;
 * both are set in the constructor and only read afterwards.
 */
package unnamed;

public class LabeledOption extends BaseEvent
{
  private boolean readOnly;
  private String label;

  public LabeledOption(DataSource dataSource, boolean readOnly, String label)
  {
    super(dataSource);
    this.readOnly = readOnly;
    this.label = label;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public String getLabel()
  {
    return label;
  }
}
