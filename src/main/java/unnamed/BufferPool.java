/*
 * Holds two rows of 150 ParseFrame slots, each row with its own count, offset and limit. The
 * static getters return the arrays themselves, so callers read and change pool state directly.
 */
package unnamed;

class BufferPool {
    ParseFrame[][] buffers = new ParseFrame[2][150];
    int[] counts = new int[2];
    int[] offsets = new int[2];
    int[] limits = new int[2];

    private BufferPool() {
    }

    static int[] getCounts(BufferPool pool) {
        return pool.counts;
    }

    static ParseFrame[][] getBuffers(BufferPool pool) {
        return pool.buffers;
    }

    static int[] getOffsets(BufferPool pool) {
        return pool.offsets;
    }

    static int[] getLimits(BufferPool pool) {
        return pool.limits;
    }

    /**
     * The access argument is ignored. This only gives other code a way to call the private
     * constructor.
     */
    BufferPool(BufferPoolAccess access) {
        this();
    }
}
