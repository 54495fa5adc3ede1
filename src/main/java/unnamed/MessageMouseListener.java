package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Clears the message bar of a file chooser once the mouse moves a while
  * after the message was put there.
  */
class MessageMouseListener extends MouseMotionAdapter
{
   final FileChooserDialog owner;

   MessageMouseListener(FileChooserDialog owner)
   {  this.owner = owner;
   }

   @Override
   public void mouseMoved(MouseEvent evt)
   {  if (owner.messageTime > 0
          && System.currentTimeMillis() > owner.messageTime + 3000L)
      {  owner.setMessage(" ");
         owner.messageTime = 0;
      }
   }
}
