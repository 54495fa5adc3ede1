/*
 * Turns a nonzero rotation into a zoom on the owner: positive rotation zooms UP and negative zooms
 * DOWN, by the absolute amount, so -3 gives DOWN with 3.
 */
package unnamed;

class WheelHandler implements ListenerCallback {
    final Comparators owner;

    WheelHandler(Comparators owner) {
        this.owner = owner;
    }

    public void handle(RotationEvent e) {
        int rotation = e.getAmount();
        if (rotation == 0) {
            return;
        }
        owner.applyZoom(
            ((rotation > 0) ? Direction.UP : Direction.DOWN), Math.abs(rotation));
    }
}
