/*
 * Adds start and end offsets, fixed at construction, to the index kept by IndexHolder.
 */
package unnamed;

public class PositionRange extends IndexHolder {

    private int startOffset;
    private int endOffset;

    public PositionRange(int i1, int i2, int i3) {
       super(i1);
       this.startOffset = i2;
       this.endOffset = i3;
    }

    public int getStartOffset() {
       return this.startOffset;
    }

    public int getEndOffset() {
       return this.endOffset;
    }
 }
