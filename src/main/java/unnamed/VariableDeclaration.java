package unnamed;

public class VariableDeclaration implements Declaration {

  public int getFlags() {
    return flags;
  }

  public int getDimensions() {
    return typeRef.getDimensions();
  }

  public int getRawTypeRef() {
    return typeRef.getRawTypeRef();
  }

  public int getReservedFlags() {
    return 0;
  }

  public String getName(char[] srcChars) {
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
