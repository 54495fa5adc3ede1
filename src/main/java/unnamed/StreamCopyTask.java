/*
 * Runnable that passes an output stream and charset to AsyncCharWriter.writeLoop, so the writer's
 * loop runs on whatever thread executes this task. It holds no state beyond the three references
 * fixed at construction.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.charset.Charset;

class StreamCopyTask implements Runnable {

   final OutputStream stream;
   final Charset charset;
   final AsyncCharWriter writer;


//==============================================================================

   StreamCopyTask(AsyncCharWriter writer, OutputStream os, Charset charset) {
      this.writer = writer;
      this.stream = os;
      this.charset = charset;
   }


//==============================================================================

   public void run() {
      writer.writeLoop(stream, charset);
   }

}
