package unnamed;

import java.awt.Point;

/**
 * Hands a drop on the viewer desktop on later (where the platform's drag-and-drop must end
 * before the drop is handled).
 */
class DeferredTriggerRunnable implements Runnable {
    final PointRouter router;
    final DebugData data;
    final Point point;

    DeferredTriggerRunnable(PointRouter router, DebugData data, Point point) {
        this.router = router;
        this.data = data;
        this.point = point;
    }

    public void run() {
        PointRouter._access$10900(router, data, point);
    }
}
