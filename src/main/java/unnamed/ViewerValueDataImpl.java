/*
 * Pairs a viewer Value with its declared type, an effective declared type and a string of index
 * expressions. The constructor stores the four references as given, and each getter returns one of
 * them unchanged; there are no setters.
 */
package unnamed;

import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public class ViewerValueDataImpl implements ViewerValueData {
  private Value value;
  private Type declaredType;
  private Type effectiveDeclaredType;
  private String indexExpressions;

  public ViewerValueDataImpl(Value value, Type declaredType,
      Type effectiveDeclaredType, String indexExpressions) {
    this.value = value;
    this.declaredType = declaredType;
    this.effectiveDeclaredType = effectiveDeclaredType;
    this.indexExpressions = indexExpressions;
  }


  public Value getValue() {
    return value;
  }

  public Type getDeclaredType() {
    return declaredType;
  }

  public Type getEffectiveDeclaredType() {
    return effectiveDeclaredType;
  }

  public String getIndexExpressions() {
    return indexExpressions;
  }
}
