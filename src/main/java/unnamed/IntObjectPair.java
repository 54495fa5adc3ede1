/*
 * Pairs an int with an object, both set once in the constructor and read only through static
 * accessors.
 */
package unnamed;

final class IntObjectPair {
  private IntObjectPair(int intValue, Object objectValue) {
    this.intValue = intValue;
    this.objectValue = objectValue;
  }

  /**
   * The only constructor other classes can use; the tag argument is accepted but not kept.
   */
  IntObjectPair(int intValue, Object objectValue, AccessTag tag) {
    this(intValue, objectValue);
  }

  static Object getObjectValue(IntObjectPair pair) {
    return pair.objectValue;
  }

  static int getIntValue(IntObjectPair pair) {
    return pair.intValue;
  }

  private int intValue;
  private Object objectValue;
}
