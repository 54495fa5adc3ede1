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
      {  listener.editor.centerPoint = listener.editor.layout.fromScreenPosition(location.x,
                    location.y, null);
        
        EditorWindow.access$5500(listener.editor, fileList);
        
        listener.editor.notifyChanged(true);
        listener.editor.centerPoint = null;
      }
  }
