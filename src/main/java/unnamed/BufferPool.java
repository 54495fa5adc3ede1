package unnamed;

class BufferPool {
    private BufferSlot[][] buffers = new BufferSlot[2][150];
    private int[] counts = new int[2];
    private int[] offsets = new int[2];
    private int[] limits = new int[2];

    private BufferPool() {
    }

    static int[] getCounts(BufferPool pool) {
        return pool.counts;
    }

    static BufferSlot[][] getBuffers(BufferPool pool) {
        return pool.buffers;
    }

    static int[] getOffsets(BufferPool pool) {
        return pool.offsets;
    }

    static int[] getLimits(BufferPool pool) {
        return pool.limits;
    }

    BufferPool(BufferPoolAccess access) {
        this();
    }
}
