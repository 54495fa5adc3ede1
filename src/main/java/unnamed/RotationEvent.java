package unnamed;

/** A turn of a (trackpad) zoom or scroll gesture, counted in whole steps;
  * the sign gives the direction. */
public class RotationEvent {
    private final int steps;

    public RotationEvent(int steps) {
        this.steps = steps;
    }

    public int getAmount() {
        return steps;
    }

    /**
     * Same as getAmount: the signed number of steps.
     */
    public int getRotation() {
        return steps;
    }
}
