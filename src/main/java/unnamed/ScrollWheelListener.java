/*
 * Turns each nonzero rotation event into an ActionPanel2.scroll of cv.owner: positive rotation
 * scrolls UP, negative DOWN, by the rotation's absolute size.
 */
package unnamed;

class ScrollWheelListener implements ListenerCallback {
    final CodeView cv;

    ScrollWheelListener(CodeView callback) {
        this.cv = callback;
    }

    public void handle(RotationEvent evt) {
        int wheelRotation = evt.getRotation();
        if (wheelRotation == 0) {
            return;
        }

        ActionPanel2.scroll(cv.owner, wheelRotation > 0 ? Direction.UP : Direction.DOWN, Math.abs(wheelRotation));
    }
}
