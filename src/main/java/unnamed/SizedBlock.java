/*
 * Holds a byte array with an offset table. size() estimates the footprint as 20 plus the data
 * bytes plus 4 per offset, so 100 bytes with 3 offsets gives 132.
 */
package unnamed;

class SizedBlock {

   public byte[] data;
   public int[] offsets;
   public boolean marked;
   public boolean compressed;

   SizedBlock(byte[] data, int[] offsets, boolean compressed) {
      this.data = data;
      this.offsets = offsets;
      this.compressed = compressed;
   }

   public int size() {
      return 20 + data.length + (4 * offsets.length);
   }
}
