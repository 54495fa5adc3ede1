package unnamed;

import java.awt.Point;

class DropDataTask implements Runnable {
   final DebugData data;
   final PointRouter router;
   final Point location;

   DropDataTask(PointRouter pointRouter, DebugData debugData, Point point) {
      router = pointRouter;
      data = debugData;
      location = point;
   }

   public void run() {
      PointRouter.dispatchTrigger(router, data, location);
   }
}
