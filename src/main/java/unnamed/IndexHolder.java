package unnamed;

/**
 * Simple holder that wraps an integer index.
 */
public class IndexHolder {

  private int index;

  public IndexHolder(int i) {
    index = i;
  }

  public int getIndex() {
    return index;
  }
}
