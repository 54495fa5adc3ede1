/*
 * Holds a float size, passing a fixed 4 to the superclass constructor.
 */
package unnamed;

public class FloatSizeBox extends IndexHolder {
  public FloatSizeBox(float size) {
    super(4);
    sizeMeters = size;
  }

  public float getSize() {
    return sizeMeters;
  }

  private float sizeMeters;
}
