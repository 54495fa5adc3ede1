/*
 * Pairs a JDI value with a type; both are set at construction and only read afterwards.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class TypedValue3
{
  private Value value;
  private Type type;

  public TypedValue3(Value value,
      Type type)
  {
    this.value = value;
    this.type = type;
  }

  public Value getValue()
  {
    return this.value;
  }

  public Type getType()
  {
    return this.type;
  }
}
