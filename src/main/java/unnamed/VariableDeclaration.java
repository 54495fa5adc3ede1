/*
 * A Declaration built from a name, a flags value and a ParseContext. getType returns the flags,
 * start and end come from the ParseContext, the length is always 0, and format ignores the source
 * and returns the name.
 */
package unnamed;

public class VariableDeclaration implements Declaration {

  public int getType() {
    return flags;
  }

  public int getStart() {
    return typeRef.getStart();
  }

  public int getEnd() {
    return typeRef.getEnd();
  }

  public int getLength() {
    return 0;
  }

  public String format(char[] srcChars) {
    return name;
  }

  public VariableDeclaration(String name, int flags, ParseContext typeRef) {
    this.flags = flags;
    this.name = name;
    this.typeRef = typeRef;
  }

  private int flags;
  private String name;
  private ParseContext typeRef;
}
