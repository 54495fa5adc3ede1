/*
 * Runnable that converts a stored screen point to a layout position on the listener's owner and
 * sets it as the owner's center point. It then reports the file list as added and the owner as
 * changed.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

  class ScreenPositionTask implements Runnable
  {  final Point location;
      final List   fileList;
      final FileDropListener3 listener;
      
      ScreenPositionTask(
        FileDropListener3 listener, 
        Point loc,
        List         fileList)
     {  this.listener = listener;
        this.location  = loc;
         this.fileList  = fileList;
     }
      
      public void run()
      {  listener.owner.centerPoint = listener.owner.layout.fromScreenPosition(location.x,
                    location.y, null);
        
        Comparators.notifyAdded(listener.owner, fileList);
        
        listener.owner.notifyChanged(true);
        // Reset after both notifications, so no center point stays set once the task ends.
        listener.owner.centerPoint = null;
      }
  }
